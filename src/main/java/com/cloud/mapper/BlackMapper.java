/*
 * Declares add, lookup and delete operations, each keyed by a Black object.
 */
package com.cloud.mapper;

import com.cloud.model.Black;

public interface BlackMapper {
	public int addBlack(Black black);
	public Black selectBlack(Black black);
	public int deleteBlack(Black black);
}
