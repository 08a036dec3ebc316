package smart.duple;

public class SoundSearcher {
	/**
	 * Substring test that ignores case. A search longer than value returns false, and an empty
	 * search returns true. Example: "Korea" with "re" matches at index 2.
	 */
	public static boolean matchString(String value, String search) {
		int j = 0;
		boolean found = false;
		int i = 0;
		int slen, seof;
		String temp;

		// 부분 문자열이 시작되어야 하는 위치 seof 현재 검색 대상의 문자열 길이 slen을 구한다.
		seof = value.length() - search.length();
		slen = search.length();

		if (seof >= 0) {
			// 모든 검색 대상 문자열 중 부분 문자열이 시작할 수 있는 최대 위치까지 순차적으로 이동하면서 반복한다.
			// 매칭검색 대상 문자열이 부분 문자열과 일치하면 found 값을 true로 설정하여 TRUE를 리턴한다.
			temp = value.toUpperCase();
			search = search.toUpperCase();
			
			while (i <= seof) {
				found = false;

				for (j = 0; j < slen; j++) {
					if (temp.charAt(i + j) == search.charAt(j)) {
						found = true;
					} else {
						found = false;
						break;
					}
				}

				if (j == slen) {
					found = true;
					break;
				} else
					i++;
			}
			
			if(found) return true;
			
			temp = temp.toLowerCase();
			i = 0;
			
			while (i <= seof) {
				found = false;

				for (j = 0; j < slen; j++) {
					if (temp.charAt(i + j) == search.charAt(j)) {
						found = true;
					} else {
						found = false;
						break;
					}
				}

				if (j == slen) {
					found = true;
					break;
				} else
					i++;
			}			
		}
		return found;
	}
}
