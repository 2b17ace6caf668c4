package decoration;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryGridItemDecorationTest {

    private Rect[] offsets(boolean includeEdge) {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new GridLayoutManager(list.getContext(), 2));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = new View(parent.getContext());
                v.setLayoutParams(new RecyclerView.LayoutParams(100, 100));
                return new RecyclerView.ViewHolder(v) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 400);
        LibraryGridItemDecoration decoration = new LibraryGridItemDecoration(2, 10, includeEdge);
        Rect[] out = new Rect[4];
        for (int i = 0; i < 4; i++) {
            out[i] = new Rect();
            decoration.getItemOffsets(out[i], list.getChildAt(i), list, new RecyclerView.State());
        }
        return out;
    }

    @Test
    public void edgesGetTheSpacingToo() {
        Rect[] r = offsets(true);
        assertEquals(new Rect(10, 10, 5, 10), r[0]);
        assertEquals(new Rect(5, 10, 10, 10), r[1]);
        assertEquals(new Rect(10, 0, 5, 10), r[2]);
    }

    @Test
    public void withoutEdgesOnlyTheGapsAreSpaced() {
        Rect[] r = offsets(false);
        assertEquals(new Rect(0, 0, 5, 0), r[0]);
        assertEquals(new Rect(5, 0, 0, 0), r[1]);
        assertEquals(new Rect(0, 10, 5, 0), r[2]);
    }
}
