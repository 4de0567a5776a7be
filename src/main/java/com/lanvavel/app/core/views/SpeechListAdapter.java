/*
 * Turns a list of ListRow objects into list rows. Each row is a vertical LinearLayout holding an
 * inflated title row, with an optional mark image and checkbox, and a dialogue text view below it.
 * getView builds a new SpeechView when no recycled view is given; otherwise it rewrites the title,
 * marks and dialogue on the recycled one. The constructor sets _withDialog to true, so each row
 * shows its description.
 */
package com.lanvavel.app.core.views;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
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

public class SpeechListAdapter extends BaseAdapter {  
    private Context mContext;   
    private ArrayList<ListRow> _ilr;
    private boolean _withCheckBox;
    private boolean _withDialog;

    private ITaskProg _iTaskProgress;
    
    public SpeechListAdapter(Activity context, ArrayList<ListRow> selections, boolean withCheckBox) {  
        mContext = context;  
        _ilr = selections;
        _withCheckBox = withCheckBox;
		_withDialog =  true;
    }  
      
    public int getCount() { return _ilr.size(); }  
    /**
     * Returns the position itself, not the ListRow, so callers must index the list to get the row.
     */
    public Object getItem(int position) { return position; }  
    public long getItemId(int position) { return position; }  
  
	public View getView(int position, View convertView, ViewGroup parent) {  
        SpeechView sv;  
        ListRow ilr = _ilr.get(position);
        if (convertView == null) {  
        	if(_withDialog)
        		sv = new SpeechView(mContext, ilr.getTitle(), ilr.getDescription(), ilr.getMarks());  
			else
				sv = new SpeechView(mContext, ilr.getTitle(), "", new int[]{0});
        } else {  
            // The cast holds only for views this adapter created, and the checkbox is not touched
            // here, so it keeps its state from creation.
            sv = (SpeechView) convertView;  
  
            sv.setTitle(ilr.getTitle());  
            sv.setMarks(ilr.getMarks());
            if(_withDialog)
            	sv.setDialogue(ilr.getDescription());  
			else
				sv.setDialogue("");
        }  
    
        return sv;  
    }  
    	
	private class SpeechView extends LinearLayout
	{  
        private TextView mDialogue;  
        private TextView mTitle;
		private ImageView mMarked;

        public SpeechView(Context context, String title, String dialogue, int[] marks) {  
            super(context);  
  
            this.setOrientation(VERTICAL);  
  
			// mContext is an Activity because the constructor only accepts one, so this cast
			// holds, and the Activity supplies the inflater.
			Activity ac = (Activity)mContext;
			LayoutInflater inflater = ac.getLayoutInflater();
			View viewRow = inflater.inflate(R.layout.listview_title, null);
			
			mTitle = (TextView) viewRow.findViewById(com.lanvavel.res.R.id.tvTitle);
			mTitle.setText(title); 
			
			mMarked = (ImageView) viewRow.findViewById(com.lanvavel.res.R.id.markedRowImageView);
			// Only the first entry counts: {1} or {1,2} shows the image, while {} or {0} leaves it
			// as the layout has it.
			if (marks.length > 0 && marks[0] == 1) {
				mMarked.setVisibility(View.VISIBLE);
			}
			
			CheckBox listCheckBox = (CheckBox) viewRow.findViewById(com.lanvavel.res.R.id.listCheckBox);
			// The checkbox is only made visible, so with the flag off it keeps the layout's own
			// visibility.
			if(_withCheckBox)
			    listCheckBox.setVisibility(View.VISIBLE);
			    
			addView(viewRow);

			if(_withDialog){
				// Display the dialogue below the title row
				mDialogue = new TextView(context);
				mDialogue = (TextView) inflater.inflate(com.prideza.core.R.layout.listview_child, null)
						.findViewById(R.id.tvChild);
				
	    		mDialogue.setText(dialogue); 
				addView(mDialogue, new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}        		
        }  
        
        public void setTitle(String title) { mTitle.setText(title); }
        
        public void setDialogue(String words){ mDialogue.setText(words);}

		/**
		 * Unlike the constructor, this also hides the image, because a recycled row may still show
		 * the mark of an earlier row.
		 */
		public void setMarks(int[] marks) {
			if (marks.length > 0 && marks[0] == 1) {
				mMarked.setVisibility(View.VISIBLE);
			} else {
				mMarked.setVisibility(View.GONE);
			}
		}
		
    }  
}
