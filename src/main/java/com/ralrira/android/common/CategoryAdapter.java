/*
 * Flattens several child adapters into one list, with each group shown as a title row followed by
 * its child's rows. addCategory appends groups in order, and getCount, getItem, getItemViewType
 * and getView walk the groups the same way: each subtracts a block's size (children plus one) from
 * the position until the position falls inside a block. Offset 0 of a block is the title, drawn by
 * the subclass's getTitleView, and higher offsets go to the child adapter at offset minus one.
 * View type 0 is kept for titles, and each group's child types are shifted past all earlier
 * groups' types.
 */
package com.ralrira.android.common;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**数据分组列表可分类的列表适配器抽象类**/    
public abstract class CategoryAdapter extends BaseAdapter {    
private List<Category> categories=new ArrayList<Category>();    
//分组类    
class Category{    
private String title;    
private Adapter adapter;    
public Adapter getAdapter() {    
return adapter;    
}    
public String getTitle() {    
return title;    
}    
public Category(String title, Adapter adapter) {    
this.title = title;    
this.adapter = adapter;    
}        
}    
/**增加一个分组对象**/    
public void addCategory(String title,Adapter adapter)    
{    
categories.add(new Category(title,adapter));    
}      
/**抽象方法，产生每个分组标签的视图**/    
protected abstract View getTitleView(String title, int position,View convertView, ViewGroup parent); 
@Override    
public int getCount() {    
    int total=0;   
    for (Category cat:categories) {    
        // The +1 counts the title row, so groups of 2 and 3 children give 3 + 4 = 7 rows.
        total+=cat.getAdapter().getCount()+1;   
    }   
    return total;   
}   
@Override    
public Object getItem(int position) {   
    for(Category cat:categories){   
        if(position==0)   
            return cat;   
        int size=cat.getAdapter().getCount()+1;   
        if(position<size)   
            return cat.getAdapter().getItem(position-1);   
        // Take position 4 with groups of 2 and 3 children: the first block has size 3, so the
        // position becomes 1, which is child item 0 of the second group. Positions past the end
        // return null.
        position-=size;   
    }   
    return null;   
}   
@Override    
public long getItemId(int position) {   
    return position;   
}   
@Override   
public int getViewTypeCount() {  
    int totalcounts=1;   
    for(Category cat:categories)   
         totalcounts+=cat.getAdapter().getViewTypeCount();   
    return totalcounts;   
}  
@Override  
public int getItemViewType(int position) {  
    int typeoffset=1;   
    for(Category cat:categories) {   
        if(position==0)   
            return 0;   
        int size=cat.getAdapter().getCount()+1;   
        if(position<size)   
            return cat.getAdapter().getItemViewType(position-1)+typeoffset;   
        position-=size;   
        // With child type counts 1 and 2, the first group's types map to 1 and the second's to 2
        // and 3, all within the 4 that getViewTypeCount reports.
        typeoffset+=cat.getAdapter().getViewTypeCount();   
	 }   
    return -1;   
	}  
@Override    
public View getView(int position, View convertView, ViewGroup parent) {  
    int categoryIndex=0;   
    for(Category cat:categories) {   
        if(position==0)   
            return getTitleView(cat.getTitle(), categoryIndex, convertView, parent);   
        int size=cat.getAdapter().getCount()+1;   
        if(position<size)   
            return cat.getAdapter().getView(position-1, convertView, parent);   
        position-=size;   
        categoryIndex++;   
		}   
    return null;   
	}         
}
