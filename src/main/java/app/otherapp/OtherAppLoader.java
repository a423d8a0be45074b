/*
 * Reads the list of other apps once from a plist asset chosen by locale and caches it in a static
 * list shared by all callers. Each root entry is itself an array whose five positions map in order
 * to id, title, icon name, subtitle and URL. Errors are printed, and any entries added before a
 * failure stay cached.
 */
package app.otherapp;

import com.dd.plist.NSArray;
import com.dd.plist.PropertyListParser;

import android.content.Context;

import app.util.LocaleUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class OtherAppLoader {
	
	/**
	 * Created on the first getInstance call; the public constructor allows more instances, but all
	 * of them share the static apps cache.
	 */
	static OtherAppLoader instance;
	static List apps;
	
	/**
	 * Simplified Chinese locales get the Cns file, and every other locale gets the Cnt file.
	 */
	private static String getPlistPath() {
		return LocaleUtil.isSimplifiedChinese() ? "OtherApps/OtherApp_Cns.plist" : "OtherApps/OtherApp_Cnt.plist";
	}
	
	public static OtherAppLoader getInstance() {
		if(instance == null) {
			instance = new OtherAppLoader();
		}
		return instance;
	}
	
	public OtherAppLoader() {
	}
	
	public List loadApps(Context context) {
		// Only the first call parses; later calls return the same list even if the locale has
		// changed or parsing failed.
		if(apps == null) {
			apps = new ArrayList<OtherApp>();
			try {
				NSArray rootArray;
				InputStream plist = context.getAssets().open(getPlistPath());
				try {
					rootArray = (NSArray)PropertyListParser.parse(plist);
				} finally {
					// Closes the asset stream whether or not parsing throws.
					plist.close();
				}
				for(int i = 0; i < rootArray.count(); i++) {
					NSArray entry = (NSArray) rootArray.objectAtIndex(i);
					OtherApp app = new OtherApp();
					// Position 0 must be numeric text; otherwise NumberFormatException is caught
					// below, which ends the loop and keeps the earlier entries.
					app.setId(Integer.parseInt((entry.objectAtIndex(0 )).toString()));
					app.setTitle((entry.objectAtIndex(1 )).toString());
					app.setIconName((entry.objectAtIndex(2 )).toString());
					app.setSubtitle((entry.objectAtIndex(3 )).toString());
					app.setUrl((entry.objectAtIndex(4 )).toString());
					apps.add(app);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return apps;
	}
}
