/*
 * One page of the queue list. The snake_case getters make fastjson write keys such as total_count,
 * which match the page fields the RabbitMQ queue-list answer passes through.
 */
package kd.bos.eye.api.mq.support.vo;

import java.util.List;

public class MqListVO {

    private List<MqListDataVO> items;

    /**
     * The tests expect total_count to count all topics and filtered_count to count only those left
     * after narrowing, for example 2 for a vhost that holds two topics.
     */
    private int total_count;

    private int filtered_count;

    private int item_count;

    private int page_size;

    /**
     * Example from the tests: two matching topics with page_size 1 give page_count 2, and one
     * match with page_size 20 gives 1.
     */
    private int page_count;

    public List<MqListDataVO> getItems() {
        return items;
    }

    public void setItems(List<MqListDataVO> items) {
        this.items = items;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getFiltered_count() {
        return filtered_count;
    }

    public void setFiltered_count(int filtered_count) {
        this.filtered_count = filtered_count;
    }

    public int getItem_count() {
        return item_count;
    }

    public void setItem_count(int item_count) {
        this.item_count = item_count;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage_count() {
        return page_count;
    }

    public void setPage_count(int page_count) {
        this.page_count = page_count;
    }
}
