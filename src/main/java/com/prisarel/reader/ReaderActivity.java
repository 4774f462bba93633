/*
 * Shows the locally stored books as a grid shelf, opens a book when it is tapped, and lets the
 * user select and delete books in a manage mode. loadData reads every row from BookDB on a
 * background thread and posts the result to the main-thread handler. The handler replaces books
 * with that result and sorts it newest first by time before the grid is refreshed. The inner
 * adapter always shows one extra cell after the books, and that cell opens the search screen.
 * Taps, selection and deletion all work on the shared books list and the isShowCheckbox flag.
 * Deleting removes database rows, local files and list entries, and leaves manage mode once the
 * shelf is empty.
 */
package com.prisarel.reader;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prisarel.App;
import com.prisarel.patent.R;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 书架页面
 *
 */
public class ReaderActivity extends Activity implements View.OnClickListener{
	
	  /**
	   * Values of Message.what that loadData's thread sends and the handler switches on.
	   */
	  private static final int EXCEPTION = 0; 
	  // 取得全部书籍信息成功
	    private static final int LOAD_BOOK_SUCCESS = 1;
	    // 取得书籍信息失败
	    private static final int LOAD_BOOK_FAILURE = 2;
	    // GridView
	    private GridView gridView;
	    // 适配器
	    private MyAdapter adapter;
	    // 正常模式标题栏
	    private LinearLayout title_normal;
	    // 选中模式标题栏
	    private LinearLayout title_selected;
	    // 选中模式底部操作栏
	    private LinearLayout bottom_bar;
	    // 删除下载的书籍
	    private Button btn_del;

	    /**
	     * Written by the adapter with the book of the cell it is binding; the tap and delete paths
	     * use their own locals instead.
	     */
	    private Book book;
	    /**
	     * Shared by the adapter, the handler and the click paths, and changed only on the main
	     * thread; the loader thread builds a separate list and hands it over in a message.
	     */
	    private List<Book> books = new ArrayList<Book>();
	    // 是否显示复选框
	    private boolean isShowCheckbox = false;
	    /**
	     * Held in a field only while a tap or a delete uses it; both set it back to null after
	     * closing it.
	     */
	    private BookDB bookDB;
	    private Cursor cursor;
	    /**
	     * Created while the activity is constructed, so it runs on the main thread. Sorting and
	     * notifying the adapter happen here, not on the loader thread. A failure message empties
	     * the shelf.
	     */
	    private Handler handler = new Handler(){
	    	
	    	@Override
	    	public void handleMessage(Message msg){
	    		// Only the two codes below are handled; any other what value is ignored.
	    		switch(msg.what){
	    		case LOAD_BOOK_SUCCESS:
	    			// Clearing before addAll replaces the shelf instead of appending to it, so
	    			// repeated loads from onRestart do not duplicate books.
	    			books.clear();
	    			books.addAll((List<Book>) msg.obj);
	    			// sort also notifies the adapter, so this branch needs no separate refresh.
	    			sort();
	    			break;
	    		case LOAD_BOOK_FAILURE:
	    			// The loader also sends this code when the table has no rows, so this path
	    			// leaves only the add cell on screen.
	    			books.clear();
	    			adapter.notifyDataSetChanged();
	    			break;
	    		}
	    	}
	    };
	    
	    
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_reader);
	        initView();
	        // loadData returns at once; the grid fills in later, when the handler gets the result.
	        loadData();
	        // Passes the current books list, which is filled only after the loader's message has
	        // been handled on the main thread.
	        toSearchActivity();
	    }
	    @Override
	    protected void onRestart() {
	        super.onRestart();
	        // Reloads whenever the activity comes back to the front, so database changes made
	        // while it was away appear on the shelf.
	        loadData();
	    }
	    @Override
	    protected void onDestroy() {
	        super.onDestroy();
	        // Close anything still open. Taps and deletes null these fields once they have closed
	        // them.
	        if (cursor != null)
	            cursor.close();
	        if (bookDB != null)
	            bookDB.close();
	    }
		 private void initView() {

	            gridView = findViewById(R.id.main_gv);
	            title_normal = findViewById(R.id.main_title_normal);
	            title_selected = findViewById(R.id.main_title_selected);
	            bottom_bar = findViewById(R.id.main_bottom_bar);
	            findViewById(R.id.main_btn_set).setOnClickListener(this);
	            findViewById(R.id.main_btn_manage).setOnClickListener(this);
	            findViewById(R.id.main_btn_selectall).setOnClickListener(this);
	            findViewById(R.id.main_btn_cancel).setOnClickListener(this);
	            btn_del = findViewById(R.id.main_btn_delete);
	            btn_del.setOnClickListener(this);

	            // The adapter reads books directly, so it can be attached before any data has
	            // loaded; until then it shows only the add cell.
	            adapter = new MyAdapter();
	            gridView.setAdapter(adapter);
	            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	                @Override
	                public void onItemClick(AdapterView<?> parent, View view,
	                                        int position, long id) {
	                    // 最后一项为添加书籍项，没有对应的书籍
	                    if (position >= books.size()) {
	                        return;
	                    }
	                    Book book = books.get(position);
	                    // 若处于选中模式，则执行选择操作
	                    if (isShowCheckbox) {
	                        // Toggles this book's selection, then refreshes both the checkbox
	                        // images and the count on the delete button.
	                        if (book.isSelected()) {
	                            book.setSelected(false);
	                        } else {
	                            book.setSelected(true);
	                        }
	                        adapter.notifyDataSetChanged();
	                        updateDelBtnTxt();
	                    } else {
	                        // Stamps and saves the time the book was opened, so the reloaded shelf
	                        // sorts it to the front.
	                        book.setTime(System.currentTimeMillis());
	                        bookDB = new BookDB(ReaderActivity.this);
	                        bookDB.update(book);
	                        bookDB.close();
	                        bookDB = null;
	                        // The reload runs in the background, and App.read is called without
	                        // waiting for it.
	                        loadData();
	                        App.read(ReaderActivity.this, book);
	                    }
	                }
	            });

	            // A long press toggles manage mode rather than only entering it, so a long press
	            // while selecting leaves the mode and clears every selection; returning true
	            // consumes the press.
	            gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	                @Override
	                public boolean onItemLongClick(AdapterView<?> parent,
	                                               View view, int position, long id) {
	                    showManageView();
	                    return true;
	                }
	            });
	        }

	        /**
	         * 加载数据
	         */
	        private void loadData() {
	            // Rows are collected in cursor order on the loader thread. The shelf list is replaced
	            // and sorted on the main thread once the success message arrives.
	            new Thread(new Runnable(){

					@Override
					public void run() {
						// Runs off the main thread and uses its own database and cursor, so the
						// fields the tap and delete paths use are not touched.
						BookDB bookDB = new BookDB(ReaderActivity.this);
						Cursor cursor = bookDB.select();
						List<Book> loaded = new ArrayList<Book>();
						// moveToFirst fails when the result is empty, and that case is reported as
						// a failure, which empties the shelf.
						if (cursor.moveToFirst()) {
							for (int i = 0; i < cursor.getCount(); i++) {
								// Each row is reached by moving to the first row and then i rows
								// forward, so row i is read whatever position the cursor had
								// before.
								cursor.moveToFirst();
								cursor.move(i);
								Book book = new Book();
								book.setId(cursor.getString(0));
								book.setName(cursor.getString(1));
								String auhtos = cursor.getString(2);
								// The author column holds names joined by dashes, and empty pieces
								// are dropped, so "A--B" yields the two authors A and B.
								String[] authorsArray = auhtos.split("-");
								List<String> authorsList = new ArrayList<String>();
								for(String s:authorsArray){
									if(s!=null&&s.length()>0){
										authorsList.add(s);
									}
								}
								book.setAuthors(authorsList);
								book.setYear(cursor.getString(3));
								// The type and time columns are read as strings and parsed; a
								// non-numeric value throws NumberFormatException and ends this
								// thread before any message is sent.
								book.setType(Integer.parseInt(cursor.getString(4)));
								book.setForm(cursor.getString(5));
								book.setPath(cursor.getString(6));
								book.setUrl(cursor.getString(7));
								book.setUnit(cursor.getString(8));
								book.setSize(cursor.getString(9));
								book.setDesc(cursor.getString(10));
								book.setTime(Long.parseLong(cursor.getString(11)));
								loaded.add(book);
								}
							// Hands the finished list to the main thread as msg.obj; books itself
							// is never changed from this thread.
							handler.obtainMessage(LOAD_BOOK_SUCCESS, loaded).sendToTarget();
							}else {
								handler.sendEmptyMessage(LOAD_BOOK_FAILURE);
								}
						cursor.close();
						bookDB.close();
						cursor = null;
						bookDB = null;
					}

	            }).start();
	        }

	        private void toSearchActivity() {
	            // The cast holds because books is an ArrayList, and marshalling the extra also
	            // needs each Book in it to be serializable.
	            Intent intent = new Intent(this, BookSearchActivity.class);
	            intent.putExtra("downloadBooks", (Serializable) books);
	            startActivity(intent);
	        }

	        private void sort() {
	            Collections.sort(books, new Comparator<Book>() {
	                @Override
	                public int compare(Book lhs, Book rhs) {
	                    // The arguments are swapped to sort by descending time, so a book opened
	                    // at 2000 comes before one opened at 1000; Long.compare avoids the
	                    // overflow that subtracting the two longs could cause.
	                    return Long.compare(rhs.getTime(), lhs.getTime());
	                }
	            });
	            adapter.notifyDataSetChanged();
	        }

	        /**
	         * 显示删除控件
	         */
	        private void showManageView() {
	            // Leaving manage mode clears every selection, so none carries over to the next
	            // time the mode is entered.
	            if (isShowCheckbox) {
	                isShowCheckbox = false;
	                for (Book book : books) {
	                    book.setSelected(false);
	                }
	                title_normal.setVisibility(View.VISIBLE);
	                title_selected.setVisibility(View.GONE);
	                bottom_bar.setVisibility(View.GONE);
	            } else {
	                isShowCheckbox = true;
	                title_normal.setVisibility(View.GONE);
	                title_selected.setVisibility(View.VISIBLE);
	                bottom_bar.setVisibility(View.VISIBLE);
	            }
	            adapter.notifyDataSetChanged();
	            // Resets the delete label with no count, matching the cleared selections when the
	            // mode is left.
	            btn_del.setText("\u5220\u9664");
	        }

	        private void updateDelBtnTxt() {
	            int count = 0;
	            for (Book book : books) {
	                if (book.isSelected()) {
	                    count++;
	                }
	            }
	            // With 3 of 5 books selected, the count 3 is appended to the label; with none
	            // selected, the bare label is shown.
	            if (count > 0) {
	                btn_del.setText("\u5220\u9664" + count);
	            } else {
	                btn_del.setText("\u5220\u9664");
	            }
	        }

	        @Override
	        public void onClick(View v) {
	            switch (v.getId()) {
	                case R.id.main_btn_set:
	                    finish();
	                    break;
	                case R.id.main_btn_manage:
	                    // 书籍管理
	                    showManageView();
	                    break;
	                case R.id.main_btn_selectall:
	                    // 全选
	                    for (Book book : books) {
	                        book.setSelected(true);
	                    }
	                    adapter.notifyDataSetChanged();
	                    updateDelBtnTxt();
	                    break;
	                case R.id.main_btn_cancel:
	                    // 退出书籍管理
	                    showManageView();
	                    break;
	                case R.id.main_btn_delete:
	                    // 删除图书
	                    showDelBookDialog();
	                    break;
	                default:
	                    break;
	            }
	        }

	        /**
	         * 显示删除书籍对话框
	         */
	        private void showDelBookDialog() {
	            // Deletion runs only from the OK button; the cancel button just closes the dialog.
	            final XDialog dialog = new XDialog(this);
	            dialog.setOkButtonText("\u5220\u9664").setTitleText("\u786e\u5b9a\u5220\u9664\u5417\uff1f").setContentText("\u4e66\u67b6\u4e0a\u4e0d\u518d\u663e\u793a\u6b64\u4e66\u7c4d\u540d\u5f55\uff0c\u540c\u65f6\u5c06\u672c\u5730\u6587\u4ef6\u6e05\u7406\u3002\u82e5\u60f3\u518d\u6b21\u9605\u8bfb\uff0c\u53ef\u5728\u7ebf\u91cd\u65b0\u4e0b\u8f7d\u3002").setOkOnclickListener(new View.OnClickListener() {

	                @Override
	                public void onClick(View v) {
	                    deleteBook();
	                    dialog.dismiss();
	                }
	            }).setCancelOnclickListener(new View.OnClickListener() {
	                @Override
	                public void onClick(View v) {
	                    dialog.dismiss();
	                }
	            }).show();
	        }

	        protected void deleteBook() {
	            bookDB = new BookDB(this);
	            List<Book> delBooks = new ArrayList<Book>();
	            for (Book book : books) {
	                if (book.isSelected()) {
	                    // A book counts as deleted only when the database reports at least one
	                    // removed row, and only then are its file and list entry dealt with.
	                    int ret = bookDB.delete(book.getId());
	                    if (ret > 0) {
	                        delBooks.add(book);
	                        // 删除本地书籍
	                        File file = new File(book.getPath());
	                        // Only a regular file is removed; a missing path or a directory is
	                        // left as it is.
	                        if (file.exists() && file.isFile()) {
	                            file.delete();
	                        }
	                    }
	                }
	            }
	            // Removal happens in a second loop because removing from books inside the for-each
	            // over it would throw ConcurrentModificationException.
	            for (Book book : delBooks) {
	                if (books.contains(book)) {
	                    books.remove(book);
	                }
	            }
	            updateDelBtnTxt();
	            adapter.notifyDataSetChanged();
	            // Once the last book is gone, manage mode is left, which also hides the bottom
	            // bar.
	            if (books.size() == 0) {
	                showManageView();
	            }
	            bookDB.close();
	            bookDB = null;
	        }

	         /**
	          * Gives one cell per book plus a trailing add cell; getItem returns null, so cell
	          * contents are always read from books by position.
	          */
	         private class MyAdapter extends BaseAdapter {

	            @Override
	            public int getCount() {
	                // The extra cell is the add cell, so with 2 books there are 3 cells and
	                // position 2 is the add cell.
	                return books.size() + 1;
	            }

	            @Override
	            public Object getItem(int position) {
	                return null;
	            }

	            @Override
	            public long getItemId(int position) {
	                return position;
	            }

	            @Override
	            public View getView(final int position, View convertView,
	                                ViewGroup parent) {
	                final ViewHolder holder;
	                if (convertView == null) {
	                    convertView = View.inflate(ReaderActivity.this, R.layout.item_reader, null);
	                    holder = new ViewHolder();
	                    holder.tv_name = convertView.findViewById(R.id.tv_bookshelf_item_name);
	                    holder.tv_year = convertView.findViewById(R.id.tv_bookshelf_item_year);
	                    holder.iv_bg= convertView.findViewById(R.id.iv_bookshelf_item);
	                    holder.ck_checkbox = convertView.findViewById(R.id.iv_bookshelf_item_check);
	                    holder.iv_divider = convertView.findViewById(R.id.iv_bookshelf_item_divider);
	                    convertView.setTag(holder);
	                } else {
	                    holder = (ViewHolder) convertView.getTag();
	                }

	                // 显示增加图书项
	                if (position >= books.size()) {
	                    holder.tv_name.setVisibility(View.INVISIBLE);
	                    holder.tv_year.setVisibility(View.INVISIBLE);
	                    holder.ck_checkbox.setVisibility(View.INVISIBLE);
	                    holder.iv_bg.setImageResource(R.drawable.bookshelf_item_add_bg);
	                    holder.iv_bg.setClickable(true);
	                    holder.iv_bg.setOnClickListener(new View.OnClickListener() {
	                        @Override
	                        public void onClick(View v) {
	                            toSearchActivity();
	                        }
	                    });
	                } else {
	                    // Also writes the shared book field; the checkbox listener captures its
	                    // own final copy, so it keeps this cell's book after the field moves on.
	                    book = books.get(position);
	                    // 复选框点击时操作本项对应的书籍
	                    final Book itemBook = book;
	                    // Marking the image as not clickable means a click listener left over from
	                    // an add-cell bind no longer takes the tap.
	                    holder.iv_bg.setClickable(false);
	                    holder.tv_name.setVisibility(View.VISIBLE);
	                    holder.tv_year.setVisibility(View.VISIBLE);
	                    holder.iv_bg.setImageResource(R.drawable.bookshelf_book);
	                    holder.ck_checkbox.setVisibility(View.VISIBLE);
	                    // The checkbox changes its own image directly instead of refreshing the
	                    // whole grid, then updates the shared count on the delete label.
	                    holder.ck_checkbox.setOnClickListener(new View.OnClickListener() {

	                        @Override
	                        public void onClick(View v) {
	                            if (itemBook.isSelected()) {
	                                holder.ck_checkbox.setBackgroundResource(R.drawable.check_false);
	                                itemBook.setSelected(false);
	                            } else {
	                                holder.ck_checkbox.setBackgroundResource(R.drawable.check_true);
	                                itemBook.setSelected(true);
	                            }
	                            updateDelBtnTxt();
	                        }
	                    });
	                    if (isShowCheckbox) {
	                        holder.ck_checkbox.setVisibility(View.VISIBLE);
	                        if (book.isSelected()) {
	                            holder.ck_checkbox.setBackgroundResource(R.drawable.check_true);
	                        } else {
	                            holder.ck_checkbox.setBackgroundResource(R.drawable.check_false);
	                        }
	                    } else {
	                        holder.ck_checkbox.setVisibility(View.INVISIBLE);
	                    }
	                    holder.tv_name.setText(book.getName());
	                    holder.tv_year.setText(book.getYear());
	                }
	                // 设置每行3列布局
	                int tag = position % 3;
	                if (tag == 0) {
	                    holder.iv_divider.setBackgroundResource(R.drawable.main_bookshelf_dock_l);
	                } else if (tag == 1) {
	                    holder.iv_divider.setBackgroundResource(R.drawable.main_bookshelf_dock_m);
	                } else if (tag == 2) {
	                    holder.iv_divider.setBackgroundResource(R.drawable.main_bookshelf_dock_r);
	                }
	                return convertView;
	            }

	        }

	        /**
	         * Static, so it holds no reference to the activity; one instance is kept as each
	         * cell's tag.
	         */
	        private static class ViewHolder {
	        	TextView tv_name;
	        	TextView tv_year;
	        	ImageView iv_bg;
	        	ImageView ck_checkbox;
	        	ImageView iv_divider;
	        }
	       
		
}
