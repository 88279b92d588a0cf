/*
 * Turns a list of categories into ViewPager pages, one ListCoTheFragment per category. The
 * category's id and name are passed as fragment arguments. getPageTitle returns the same name. The
 * list is never null, so the page count is zero until categories are loaded.
 */
package com.solvotix.chinesechess.cothe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class AdapterViewPagerCoThe extends FragmentPagerAdapter{


	private ArrayList<CoTheCategory> listCoThe;
	
	public AdapterViewPagerCoThe(FragmentManager fm ) {
		super(fm);
		loadListCoThe(null);
	}
	
	public void loadListCoThe (ArrayList<CoTheCategory> listCoThe) {
		// Null becomes an empty list, so the constructor's call yields zero pages and getCount
		// never hits a null list.
		this.listCoThe = listCoThe == null? new ArrayList<CoTheCategory>() : listCoThe;
		notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		
		// FragmentPagerAdapter calls getItem only when it holds no fragment for that position, so
		// this builds a page's fragment once per position.
		ListCoTheFragment fragmentCoThe = new ListCoTheFragment();
		Bundle bdl = new Bundle(1);
		// ListCoTheFragment reads CAT_ID and CAT_NAME; an id of -1 is the synthetic "50 Puzzles"
		// category.
		bdl.putInt(ListCoTheFragment.CAT_ID, listCoThe.get(position).getId());
		bdl.putString(ListCoTheFragment.CAT_NAME, listCoThe.get(position).getName());
		fragmentCoThe.setArguments(bdl);
		return fragmentCoThe;
	}

	@Override
	public int getCount() {
		return listCoThe.size();
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		return listCoThe.get(position).getName();
	}	
}
