package com.cloud.model;

/**
 * Named only by a mapper method that no job calls.
 */
public class UserTemp {
}
