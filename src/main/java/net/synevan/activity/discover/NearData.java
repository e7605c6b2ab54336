/*
 * Holds one nearby-machine row: name, address, distance text and a number tag, all set in the
 * constructor.
 */
package net.synevan.activity.discover;

class NearData{
	public String machine;
	public String mAdress;
	public String mDistance;
	public int tag;
	public NearData(String machine, String mAdress, String mDistance,
			int tag) {
		super();
		this.machine = machine;
		this.mAdress = mAdress;
		this.mDistance = mDistance;
		this.tag = tag;
	}
	
}
