/*
 * Contract that returns an untyped List from a start index, an ItemContainer and an int array.
 */
package ads.core;

import java.util.List;

public interface ItemFetcher {
    List fetchList(int startIndex, ItemContainer container, int[] types);
}
