/*
 * Holds one tab's id, titles and the fragment it shows.
 */
package com.quadalin.kpoint.entity;

import com.quadalin.common.base.BaseFragment;

public class TabStripEntity {
    public String id;
    public int title;
    public String strTitle;
    public BaseFragment fragment;
}
