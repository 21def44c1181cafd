/*
 * Keeps start-image records with the same scheme that LoadingImageManager uses for loading images:
 * rows are deduplicated by url, the newly saved row is newest by id, and at most four rows are
 * kept.
 */
package com.brameria.ework.db;

import com.brameria.ework.bean.StartIamge;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class StartImageCityManager extends DBManager{

	public static void saveStartImage(StartIamge  loadingIamge){
		try {
			dbUtils.delete(StartIamge.class, WhereBuilder.b("url", "=", loadingIamge.url));
			dbUtils.save(loadingIamge);
			List<StartIamge> images = getImages();
			if(images.size() >= 4){
				// With six rows, indices 4 and 5 are the oldest and are deleted, leaving four.
				for (int i = 4; i < images.size(); i++) {
					dbUtils.delete(images.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static List<StartIamge> getImages(){
		List<StartIamge> images = null;
		try {
			images = dbUtils.findAll(Selector.from(StartIamge.class).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return images;
	}
	
}
