package com.cloud.utils.page;

import java.util.List;

import lombok.Data;

/**
 * One page of a table: the total row count and this page's rows.
 */
@Data
public class TableDataInfo {
    /**
     * Count over all pages, so it can exceed the size of rows (3 rows total, 2 shown).
     */
    private long total;
    private List<?> rows;
}
