/*
 * Holds one discover-list row: a click-routing tag, drawable resource id, title and description
 * text.
 */
package net.synevan.fragment;

class DiscoverShowData {
	public int tag;
	public int image;
	public String title;
	public String context;
	public DiscoverShowData(int tag, int image, String title, String context) {
		super();
		this.tag = tag;
		this.image = image;
		this.title = title;
		this.context = context;
	}
	
}
