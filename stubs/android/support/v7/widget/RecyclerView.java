/*
 * Stand-in for the support library's RecyclerView (support library 28 is served by no registry
 * here): a small list that hands creating, binding, recycling and laying out its items in the
 * layout manager's columns on to the framework's GridView.
 */
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public class RecyclerView extends GridView {
  private final List<ItemDecoration> decorations = new ArrayList<>();
  private final State state = new State();

  public RecyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setHasFixedSize(boolean hasFixedSize) {
  }

  public void setLayoutManager(LayoutManager layout) {
    setNumColumns(layout.spanCount);
  }

  public void addItemDecoration(ItemDecoration decoration) {
    decorations.add(decoration);
  }

  public void setAdapter(final Adapter adapter) {
    setAdapter(new BaseAdapter() {
      @Override
      public int getCount() {
        return adapter.getItemCount();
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
      public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = convertView == null ? adapter.onCreateViewHolder(parent, 0)
            : (ViewHolder) convertView.getTag();
        // The stub keeps each holder in its item view's tag, so any tag the app sets on itemView
        // is replaced on every bind; the real RecyclerView leaves view tags alone.
        holder.itemView.setTag(holder);
        holder.position = position;
        adapter.onBindViewHolder(holder, position);
        Rect offsets = new Rect();
        Rect total = new Rect();
        for (ItemDecoration decoration : decorations) {
          // The real RecyclerView zeroes outRect before each decoration and keeps the summed
          // insets outside the child. This stub reuses the previous offsets and turns the sum into
          // the item view's padding.
          decoration.getItemOffsets(offsets, holder.itemView, RecyclerView.this, state);
          total.set(total.left + offsets.left, total.top + offsets.top,
              total.right + offsets.right, total.bottom + offsets.bottom);
        }
        holder.itemView.setPadding(total.left, total.top, total.right, total.bottom);
        return holder.itemView;
      }
    });
  }

  public abstract static class Adapter {
    public abstract int getItemCount();

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(ViewHolder holder, int position);
  }

  public abstract static class ViewHolder {
    public final View itemView;
    int position = -1;

    public ViewHolder(View itemView) {
      this.itemView = itemView;
    }

    public final int getAdapterPosition() {
      return position;
    }
  }

  /** Places the items; the number of columns is all this list takes from it. */
  public abstract static class LayoutManager {
    int spanCount = 1;
  }

  public abstract static class ItemDecoration {
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
    }
  }

  public static class State {
  }
}
