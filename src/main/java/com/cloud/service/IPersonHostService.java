package com.cloud.service;

/**
 * 用户短链
 */
public interface IPersonHostService {

    /**
     * Gives the user an index host unless it has one: on a test index domain for a test code, on
     * an index domain otherwise.
     */
    void createIndexPersonHost(String userId, Integer codeType);
}
