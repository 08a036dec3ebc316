/*
 * Holds one contact's name, four phone numbers each with its own kind label, an email and a memo,
 * and orders contacts by name. Every field starts as an empty string, so a getter returns "" for
 * anything not yet set.
 */
package smart.duple;

/*
 * Desc : Contact information
 */
public class PersonInfo implements Comparable<PersonInfo> {

	private String name = "";

	/**
	 * Each phoneN pairs with the phoneNKind of the same number; the two are set independently and
	 * nothing checks that they match.
	 */
	private String phone1Kind = "";
	private String phone1 = "";
	
	private String phone2Kind = "";
	private String phone2 = "";
	
	private String phone3Kind = "";
	private String phone3 = "";
	
	private String phone4Kind = "";
	private String phone4 = "";
	
	private String mail = "";
	private String memo = "";
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getPhone1Kind() {
		return phone1Kind;
	}

	public void setPhone1Kind(String phone1Kind) {
		this.phone1Kind = phone1Kind;
	}

	public String getPhone1() {
		return phone1;
	}
	
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}

	public String getPhone2Kind() {
		return phone2Kind;
	}

	public void setPhone2Kind(String phone2Kind) {
		this.phone2Kind = phone2Kind;
	}

	public String getPhone2() {
		return phone2;
	}

	public void setPhone2(String phone2) {
		this.phone2 = phone2;
	}

	public String getPhone3Kind() {
		return phone3Kind;
	}

	public void setPhone3Kind(String phone3Kind) {
		this.phone3Kind = phone3Kind;
	}

	public String getPhone3() {
		return phone3;
	}

	public void setPhone3(String phone3) {
		this.phone3 = phone3;
	}

	public String getPhone4Kind() {
		return phone4Kind;
	}

	public void setPhone4Kind(String phone4Kind) {
		this.phone4Kind = phone4Kind;
	}

	public String getPhone4() {
		return phone4;
	}

	public void setPhone4(String phone4) {
		this.phone4 = phone4;
	}

	public String getMail() {
		return mail;
	}

	public void setMail(String mail) {
		this.mail = mail;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Override
	public int compareTo(PersonInfo P) {
		// Plain String.compareTo on names, case-sensitive by UTF-16 code unit: "Kim" sorts before
		// "Lee", and "Zoe" before "adam". A null name stored through setName makes this throw.
		return this.name.compareTo(P.name);
	}
}
