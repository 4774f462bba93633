/*
 * Serializable record of one book: catalog fields, plus selection, download state and a time
 * value, with static helpers that paint a book's cover, state label and file-type icon onto
 * Android views. Identity rests on id alone: equals compares ids and hashCode parses the id as an
 * int, so two Book objects with the same id count as one in sets and maps whatever their other
 * fields hold.
 */
package com.prisarel.reader;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prisarel.patent.R;

import java.io.Serializable;
import java.util.List;

public class Book implements Serializable {
	/**
	 * Kept fixed so serialized Book instances still deserialize after compatible changes to the
	 * fields.
	 */
	private static final long serialVersionUID = 2704007031281000301L; 
	private String id;
	private String name;
	private List<String> authors;
	private String year;
	private int type;
	private String form;
	private String path;
	private String url;
	private String unit;
	private String size;
	private String desc;
	
	private boolean selected;
	public static final int STATE_ADD = 0;
	public static final int STATE_LOADING = 1;
	public static final int STATE_OPEN = 2;
	/**
	 * Holds one of STATE_ADD, STATE_LOADING or STATE_OPEN, the values setBookState switches on.
	 */
	private int state;
	/**
	 * Stored as a long; BookDB.update writes this value into the time column.
	 */
	private long time;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<String> getAuthors() {
		return authors;
	}

	public String getYear() {
		return year;
	}

	public int getType() {
		return type;
	}

	public String getForm() {
		return form;
	}

	public String getPath() {
		return path;
	}

	public String getUrl() {
		return url;
	}

	public String getUnit() {
		return unit;
	}

	public String getSize() {
		return size;
	}

	public String getDesc() {
		return desc;
	}

	public boolean isSelected() {
		return selected;
	}

	public int getState() {
		return state;
	}

	public long getTime() {
		return time;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAuthors(List<String> authors) {
		this.authors = authors;
	}

	public void setYear(String year) {
		this.year = year;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setForm(String form) {
		this.form = form;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public int hashCode() {
		// Requires id to be a decimal int string; a null or non-numeric id throws
		// NumberFormatException. Ids such as "1" and "01" share a hash but are not equal, which
		// the hash contract allows.
		return Integer.parseInt(id);
	}

	@Override
	public boolean equals(Object o) {
		if (o == null) {
			return false;
		}

		if (o instanceof Book) {
			Book b = (Book) o;
			// this.id must be non-null here, otherwise equals throws NullPointerException.
			return this.id.equals(b.getId());
		}

		return false;
	}

	/**
	 * The type argument is not read; every view gets the same default cover.
	 */
	public static void setBookType(View v, int type) {
		v.setBackgroundResource(R.drawable.book_default_cover);
	}

	public static void setBookState(TextView v, int state) {
		// STATE_ADD and STATE_LOADING both clear and hide the label, and only STATE_OPEN shows the
		// downloaded text. Any other value leaves the view exactly as it was.
		switch (state) {
		case STATE_ADD:
			v.setText(null);
			v.setVisibility(View.GONE);
			break;
		case STATE_LOADING:
			v.setText(null);
			v.setVisibility(View.GONE);
			break;
		case STATE_OPEN:
			v.setText("已下载");
			v.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	public static void setBookFileIcon(ImageView v, String fileType) {
		// Matching ignores case, so "pdf" and "PDF" pick the same icon; equalsIgnoreCase with a
		// null argument is false, so a null type falls through to the last branch.
		if ("CHM".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_chm);
		} else if ("DOC".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_doc);
		} else if ("DOCX".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_docx);
		} else if ("DPS".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_dps);
		} else if ("EBK".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_ebk);
		} else if ("EPUB".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_epub);
		} else if ("ET".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_et);
		} else if ("PDF".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_pdf);
		} else if ("PPT".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_ppt);
		} else if ("PPTX".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_pptx);
		} else if ("TXT".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_txt);
		} else if ("UMD".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_umd);
		} else if ("WPS".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_wps);
		} else if ("XLS".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_xls);
		} else if ("XLSX".equalsIgnoreCase(fileType)) {
			v.setImageResource(R.drawable.book_cover_type_xlsx);
		} else {
			// Unknown types clear the image, so no earlier icon stays on the view.
			v.setImageDrawable(null);
		}
	}
}
