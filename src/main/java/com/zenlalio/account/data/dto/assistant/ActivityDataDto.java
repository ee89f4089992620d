/*
 * One page of ActivityDto entries, with the page size and a flag that tells whether more pages
 * exist.
 */
package com.zenlalio.account.data.dto.assistant;

import java.util.List;

public class ActivityDataDto {

    /**
     * The list passed to the constructor is stored without copying, so changes made through that
     * list or through getContent show here.
     */
    private final List<ActivityDto> content;

    private final boolean hasMore;

    private final int pageSize;

    public ActivityDataDto(List<ActivityDto> content, boolean hasMore, int pageSize) {
        this.content = content;
        this.hasMore = hasMore;
        this.pageSize = pageSize;
    }

    public List<ActivityDto> getContent() {
        return content;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    @Override
    public String toString() {
        return "ActivityDataDto{" +
                "content=" + content +
                ", hasMore=" + hasMore +
                ", pageSize=" + pageSize +
                '}';
    }
}
