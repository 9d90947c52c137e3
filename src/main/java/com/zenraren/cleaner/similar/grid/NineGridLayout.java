/*
 * Lays out one group's images as a three-column grid of square cells, each an image with a check
 * overlay that marks the item for deletion. setPosition picks the group from
 * JunkScanner.cacheGroups and posts a rebuild. The rebuild sizes the view's height and every cell
 * from the width and cell size that onLayout stores. Clicks on a check update the item's mark, add
 * its group to JunkScanner.pendingGroups once, and adjust the hosting Similar4Activity's
 * selectedCount and delete bar, so the context must be that activity.
 */
package com.zenraren.cleaner.similar.grid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.firebase.crash.FirebaseCrash;
import com.zenraren.cleaner.CustomApplication;
import com.zenraren.cleaner.R;
import com.zenraren.cleaner.similar.activity.Similar4Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import com.bumptech.glide.Glide;
import unnamed.JunkGroupState;
import unnamed.JunkItem;
import unnamed.JunkScanner;

public abstract class NineGridLayout extends ViewGroup {
    protected Context context;
    private JunkGroupState imageGroup;
    private float spacing = 3;
    private int columns;
    private int rows;
    private int width;
    private int cellSize;
    private boolean checkable = true;
    private List<JunkItem> items = new ArrayList<>();
    public NineGridLayout(Context context) {
        super(context);
        setContext(context);

    }
    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }
    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * 根据的index转为位置
     */
    private int[] indexToCell(int index) {
        // Walks rows and columns until row*columns+column equals index; for index 4 with 3 columns
        // this stops at row 1, column 1. An index outside the grid leaves {0,0}.
        int[] location = new int[2];
        out:
        for (int i = 0; i < rows; i++) { // 计算所在的行
            for (int j = 0; j < columns; j++) {// 计算所在的列
                int cell = i * columns + j;
                if (cell == index) {
                    location[0] = i;
                    location[1] = j;
                    break out;
                }
            }
        }
        return location;
    }

    private void layoutItems() {
        // Old cells are dropped so a recycled row shows only the new group's items.
        removeAllViews();
        int count = items.size();
        // 计算 columns 和 rows
        computeGrid(count);
        // 调整布局高度
        resizeLayout();
        // 添加每个格子
        for (int i = 0; i < count; i++) {
            setFramlayout(i);
        }
    }
    // 根据图片的个数计算排列的方式
    private void computeGrid(int count) {
        // 先设置列为3
        columns = 3;
        // Rows are the ceiling of count/3: 7 items give 2 here, then the remainder of 1 adds a
        // third row.
        rows = (count) / 3;
        // 如果有剩余的图片, 需要对行进行 加 1
        if(((count) % 3) > 0) {
            rows += 1;
        }
    }
    // 重新调整布局
    private void resizeLayout() {
        // Height is the rows of cells plus the gaps between them: with cellSize 100, 3 rows and
        // spacing 3 this is 300 + 6 = 306 pixels.
        int len = (int) (cellSize*rows+spacing*(rows-1));
        LayoutParams linearParams = (LayoutParams) getLayoutParams();
        linearParams.height =len;
        setLayoutParams(linearParams);
    }

    private void setFramlayout(final int position) {
        // Same formula as onLayout: width 306 gives (306 - 6) / 3 = 100, so position 4 lands at
        // left 103, top 103.
        int cellSize = (int) ((width - spacing * 2) / 3);
        int[] location = indexToCell(position);
        int left = (int) ((cellSize + spacing) * location[1]);
        int top = (int) ((cellSize + spacing) * location[0]);
        int right = left + cellSize;
        int bottom = top + cellSize;

        FrameLayout framlayout = new FrameLayout(context);
        // Children are positioned by calling layout directly, because onLayout here only records
        // sizes and never places them.
        framlayout.layout(left, top, right, bottom);

        ImageView iv = new ImageView(context);
        iv.layout(0, 0, cellSize, cellSize);
        Glide.with(CustomApplication.getInstance()).load(items.get(position).getPath()).dontAnimate().centerCrop().into(iv);

        framlayout.addView(iv);
        final View checkView=new View(context);
        // A 64-pixel square check placed 16 pixels from the cell's top and right edges.
        checkView.layout(cellSize-80,16,cellSize-16,80);
        checkView.setBackground(context.getResources().getDrawable(R.drawable.e2));
        framlayout.addView(checkView);
        // Binding a marked item enables the delete bar, but selectedCount changes only on clicks.
        if (items.get(position).isMarked()){
            checkView.setSelected(true);
            ((Similar4Activity)context).deleteBar.setImageviewEnabled(items.get(position).isMarked());
        }else{
            checkView.setSelected(false);
        }
        checkView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if(position!=items.size()){
                        if(items.get(position).isMarked()){
                            checkView.setSelected(false);
                            items.get(position).setMarked(false);

                        }else{
                            checkView.setSelected(true);
                            imageGroup.getItems().get(position).setMarked(true);
                            // The group's selected flag keeps it from being added to pendingGroups
                            // twice.
                            if(!imageGroup.isSelected()){
                                imageGroup.setSelected(true);
                                JunkScanner.pendingGroups.add(imageGroup);
                            }
                        }
                        // The count follows the new mark; the bar switches on at the first mark
                        // and off when the count falls back to 0.
                        if(items.get(position).isMarked()){
                            ((Similar4Activity)context).selectedCount++;
                            if(((Similar4Activity)context).selectedCount==1){
                                ((Similar4Activity)context).deleteBar.setImageviewEnabled(items.get(position).isMarked());
                            }
                        }else{
                            ((Similar4Activity)context).selectedCount--;
                            if(((Similar4Activity)context).selectedCount==0){
                                ((Similar4Activity)context).deleteBar.setImageviewEnabled(items.get(position).isMarked());
                            }

                        }
                    }
                }catch (Exception e){
                    // Any exception in the click handler is logged to crash reporting instead of
                    // propagating.
                    FirebaseCrash.log("NineGridLayout 158 line bug");
                }
            }
        });
        addView(framlayout);
    }

    public void refresh(){
        // layoutItems runs later from the view's message queue rather than inline; TimerTask
        // serves here only as a Runnable.
        post(new TimerTask() {
            @Override
            public void run() {
                layoutItems();
            }
        });
    }
    @Override
    protected void onLayout(boolean changed, int l, int t, final int r, int b) {
        this.width = r - l;
        this.cellSize=(int) ((width - spacing * 2) / 3);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 调用父类测量方法
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setPosition(int position){
        this.imageGroup =  JunkScanner.cacheGroups.get(position);
        this.items=imageGroup.getItems();
        refresh();
    }
}
