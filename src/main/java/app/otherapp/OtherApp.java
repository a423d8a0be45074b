/*
 * Plain mutable record for one listed app (id, title, icon file name, subtitle, URL), filled
 * through setters by OtherAppLoader and read by OtherAppAdapter.
 */
package app.otherapp;

public class OtherApp {
	private int id;
	private String title;
	/**
	 * Holds only a file name; the adapter prefixes OtherApps/icons/ to open it from the assets.
	 */
	private String iconName;
	private String subtitle;
	private String url;
	public String getUrl() {
		return url;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getTitle() {
		return title;
	}
	public String getIconName() {
		return iconName;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setIconName(String iconName) {
		this.iconName = iconName;
	}
	public void setId(int id) {
		this.id = id;
	}
}
