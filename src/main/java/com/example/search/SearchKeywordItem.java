/*
 * Holds one search keyword, empty by default, with a setter that returns the item so calls can be
 * chained.
 */
package com.example.search;

/**
 * 搜索Item
 */
public class SearchKeywordItem {

    private String keyword = "";

    public String getKeyword() {
        return keyword;
    }

    public SearchKeywordItem setKeyword(String keyword) {
        this.keyword = keyword;
        return this;
    }
}
