/*
 * Search-history row for HistoryManager, which sorts rows by id and deduplicates them on
 * searchName.
 */
package com.brameria.ework.bean.home;

import java.io.Serializable;

public class HistoryInfo implements Serializable{

	public int id;
	public String searchName;
}
