package com.taltato.utils;

import com.taltato.bean.CommunityMessageBean;

import java.util.Comparator;

/** Oldest notice first, by its "yyyy-MM-dd HH:mm:ss" creation time. */
public class ComparatorCMessageTime implements Comparator<CommunityMessageBean.Respones> {
	@Override
	public int compare(CommunityMessageBean.Respones a, CommunityMessageBean.Respones b) {
		return a.getCreateTime().compareTo(b.getCreateTime());
	}
}
