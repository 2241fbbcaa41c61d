/*
 * Holds one favourite-word entry: an id, its text, a direction flag and a list of image bodies.
 * hasVer reads the flag, and each nested body builds full image addresses by prefixing its stored
 * relative paths with one fixed server base.
 */
package com.weldabex.writepre.popj;

import java.util.List;

public class FavWordInfo {

	private String _id;

	private String words_txt;

	private int direction;

	public String get_id() {
		return _id;
	}

	public void set_id(String _id) {
		this._id = _id;
	}

	public String getWords_txt() {
		return words_txt;
	}

	public void setWords_txt(String words_txt) {
		this.words_txt = words_txt;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		this.direction = direction;
	}

	/**
	 * True only when direction is exactly 1; the default 0 and every other value give false.
	 */
	public boolean hasVer() {
		return direction == 1;
	}

	public List<FavWordInfoBody> getWords() {
		return words;
	}

	public void setWords(List<FavWordInfoBody> words) {
		this.words = words;
	}

	/**
	 * Declared after its accessors; it is null until setWords is called.
	 */
	private List<FavWordInfoBody> words;

	public static class FavWordInfoBody {

		private String pic_url_min;
		private String pic_url;
		private String words_id;

		public String getPic_url_min() {
			return pic_url_min;
		}

		/**
		 * Plain string concatenation, so a null pic_url_min yields the base followed by the text
		 * "null" rather than throwing.
		 */
		public String getPic_url_min_all() {
			return "http://www.sample-host.example:88/" + pic_url_min;
		}

		public void setPic_url_min(String pic_url_min) {
			this.pic_url_min = pic_url_min;
		}

		public String getPic_url() {
			return pic_url;
		}

		/**
		 * Uses the same fixed base as getPic_url_min_all, so a change of server must be made in
		 * both places.
		 */
		public String getPic_url_all() {
			return "http://www.sample-host.example:88/" + pic_url;
		}

		public void setPic_url(String pic_url) {
			this.pic_url = pic_url;
		}

		public String getWords_id() {
			return words_id;
		}

		public void setWords_id(String words_id) {
			this.words_id = words_id;
		}

	}

}
