/*
 * Holds one call-history row as four strings: sequence number, name, phone and date. Each field
 * starts as an empty string rather than null and is read and set through plain accessors.
 */
package smart.duple;

/*
 * Desc : One logged call in the history table
 */
public class HistoryLog {

	private String seq = "";
	private String name = "";
	private String phone = "";
	private String date = "";

	public String getSeq() {
		return seq;
	}

	public void setSeq(String seq) {
		this.seq = seq;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}
}
