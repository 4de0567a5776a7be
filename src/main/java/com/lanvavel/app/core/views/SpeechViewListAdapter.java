/*
 * Turns a list of ListRow objects into rows. Each row is a vertical LinearLayout wrapping one
 * inflated listview_title view, which holds the title, two mark images, a checkbox and the
 * dialogue text. getView builds a SpeechView for a fresh slot and rewrites the title, marks and
 * dialogue on a recycled one. Marks are integers: 1 drives the first image and 2 the second. The
 * constructor sets _withDialog to true, so descriptions are shown.
 */
package com.lanvavel.app.core.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prideza.applogic.R;
import com.lanvavel.app.core.syncmanager.ITaskProg;

import java.util.ArrayList;

public class SpeechViewListAdapter extends BaseAdapter {  
    private Activity mContext;   
    private ArrayList<ListRow> _ilr;
    private boolean _withCheckBox;
    private boolean _withDialog;
    
    /**
     * Holds only the view returned by the latest getView call; each call overwrites it, so it
     * carries no per-row state.
     */
    private SpeechView sv;  
    
    public SpeechViewListAdapter(Activity context, ArrayList<ListRow> selections, boolean withCheckBox) {  
        mContext = context;  
        _ilr = selections;
        _withCheckBox = withCheckBox;
		_withDialog =  true;
    }  
      
    public int getCount() { return _ilr.size(); }  
    /**
     * Returns the position, not the ListRow.
     */
    public Object getItem(int position) { return position; }  
    public long getItemId(int position) { return position; }  
  
	public View getView(int position, View convertView, ViewGroup parent) {  
        ListRow ilr = _ilr.get(position);
        if (convertView == null) {  
        	if(_withDialog)
        		sv = new SpeechView(mContext, ilr.getTitle(), ilr.getDescription(), ilr.getMarks(), ilr.getIModSync());  
			else
				sv = new SpeechView(mContext, ilr.getTitle(), "", new int[]{0}, ilr.getIModSync());
        } else {  
            // A recycled view must be a SpeechView from this adapter. Title, marks and dialogue
            // text are refreshed, and the checkbox stays as it was at creation.
            sv = (SpeechView) convertView;  
            
            sv.setTitle(ilr.getTitle());  
            sv.setMarks(ilr.getMarks());
            // The outer class can read the inner class's private mDialogue directly.
            sv.mDialogue.setText(_withDialog ? ilr.getDescription() : "");
        }  
    
        return sv;  
    }  
    	
	private class SpeechView extends LinearLayout
	{  
        private TextView mDialogue;
        private TextView mTitle;
		private ImageView mMarked;
		private ImageView mMarked2;
		
        public SpeechView(Activity activity, String title, String dialogue, int[] marks, ITaskProg iModSync) {  
            super(activity);  
            this.setOrientation(VERTICAL);  
            View viewRow1 = SpeechViewListAdapter.this.mContext.getLayoutInflater().inflate(R.layout.listview_title, null);
			
			mTitle = (TextView) viewRow1.findViewById(com.lanvavel.res.R.id.tvTitle);
			mTitle.setText(title); 

			mMarked = (ImageView) viewRow1.findViewById(com.lanvavel.res.R.id.markedRowImageView);	
			mMarked2 = (ImageView) viewRow1.findViewById(R.id.marked2RowImageView);			
			
			// Only show marks here; nothing is hidden on a new row
			for(int i=0; i<marks.length; i++)
			{
				// For example, {1,2} shows both images, and {2,0} still shows the second because 0
				// hides nothing here, unlike in setMarks.
				switch(marks[i])
				{
					case 1: mMarked.setVisibility(View.VISIBLE); break;
					case 2: mMarked2.setVisibility(View.VISIBLE); break;
					default:
							break;
				}
					
			}
			
			CheckBox listCheckBox = (CheckBox) viewRow1.findViewById(com.lanvavel.res.R.id.listCheckBox);
			// With the flag off, the checkbox keeps the layout's own visibility.
			if(_withCheckBox)
			    listCheckBox.setVisibility(View.VISIBLE);
			
			// The dialogue uses the msg1 view inside the same inflated row rather than a separate
			// view below it.
			mDialogue = (TextView) viewRow1.findViewById(com.lanvavel.res.R.id.msg1);
    		mDialogue.setText(dialogue);   
    		addView(viewRow1);
        }  
        
        public void setTitle(String title) { mTitle.setText(title); }

		public void setMarks(int[] marks) {
			// Both images are reset first so a recycled row drops the previous row's marks, and an
			// empty array leaves both hidden.
			mMarked.setVisibility(View.GONE);
			mMarked2.setVisibility(View.GONE);
			for(int i=0; i<marks.length; i++)
			{
				// Entries apply in order, and 0 or any other value hides both images. For example,
				// {1,0} ends with both hidden and {0,1} shows only the first. {2} alone shows only
				// the second.
				switch(marks[i])
				{
					case 1: mMarked.setVisibility(View.VISIBLE); break;
					case 2:  mMarked2.setVisibility(View.VISIBLE);break;
					case 0: 
					default:
							mMarked.setVisibility(View.GONE);
							mMarked2.setVisibility(View.GONE);
							break;
				}
			}		
		}
		
    }  
}
