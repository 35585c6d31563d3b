/*
 * Carries the sponsored answer's items as parsed from JSON; an answer without a "list" field
 * leaves the list null.
 */
package com.braranor.homeview.newsview.sponsored;

import java.util.List;

/**
 * The sponsored content answer: {"list": [items]}.
 */
public class TaboolaSponsoredResponse {
    private List<TaboolaSponsoredBean> list;

    public List<TaboolaSponsoredBean> getList() {
        return list;
    }

    public void setList(List<TaboolaSponsoredBean> list) {
        this.list = list;
    }
}
