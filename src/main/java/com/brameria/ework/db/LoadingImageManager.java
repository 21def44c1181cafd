/*
 * Keeps loading-image records keyed by url, newest first, capped at four. saveLoadingImage deletes
 * any row with the same url, saves the new record, and then removes every row after index 3 in the
 * id-descending list from getLoadingImages, which returns null if its query throws.
 */
package com.brameria.ework.db;

import com.brameria.ework.bean.LoadingImage;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.util.List;

public class LoadingImageManager extends DBManager{

	public static void saveLoadingImage(LoadingImage  loadingIamge){
		try {
			dbUtils.delete(LoadingImage.class, WhereBuilder.b("url", "=", loadingIamge.url));
			dbUtils.save(loadingIamge);
			List<LoadingImage> loadingImages = getLoadingImages();
			if(loadingImages.size() >= 4){
				// Rows from index 4 onward are the oldest; with five rows, exactly one is deleted.
				for (int i = 4; i < loadingImages.size(); i++) {
					dbUtils.delete(loadingImages.get(i));
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	public static List<LoadingImage> getLoadingImages(){
		List<LoadingImage> loadingImages = null;
		try {
			loadingImages = dbUtils.findAll(Selector.from(LoadingImage.class).orderBy("id", true));
		} catch (DbException e) {
			e.printStackTrace();
		}
		return loadingImages;
	}
	
}
