/*
 * Fixed-capacity array stack of name/value pairs, used as a back stack of pages. push throws when
 * full and pop throws when empty. top is the index of the last live item and is -1 when the stack
 * is empty. rewind lowers top to drop everything above a given index without clearing array slots.
 * itemAt reads any slot directly, which ViewStackUtils uses to search by name.
 */
package com.eltator.gamesdk.internal.eltator.proguard;

import android.util.Log;


/**
 * 维护页面的返回栈
 */

public class ViewStack {

    private Object[] items;
    private int capacity;
    /**
     * Index of the topmost live item; e.g. with capacity 3, two pushes leave top at 1, and the
     * stack is full once top reaches 2.
     */
    private int top;

    public static class NamedItem<T> {
        private String name;
        private T value;

        public NamedItem(String name, T value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public T getValue() {
            return value;
        }
    }

    public ViewStack(int capacity) {
        this.capacity = capacity;
        items = new Object[this.capacity];
        top = -1;
    }

    public <T> void push(NamedItem<T> o) {
        if (isFull()) {
            throw new RuntimeException("栈满！不能插入！");
        }
        // Pre-increment, so the first push goes into slot 0.
        items[++top] = o;
    }

    public <T> NamedItem<T> pop() {
        if (isEmpty()) {
            throw new RuntimeException("栈空！没有元素可取！");
        }
        com.eltator.gamesdk.log.Log.i("ViewStack:" + top);
        // Post-decrement returns the current top and then lowers the index; the array slot keeps
        // its reference.
        return (NamedItem<T>) items[top--];
    }

    public <T> NamedItem<T> peek() {
        return (NamedItem<T>) items[top];
    }

    public boolean isEmpty() {
        return top == -1;
    }

    public boolean isFull() {
        return top == capacity - 1;
    }

    /**
     * @return 栈顶的索引
     */
    public int topIndex() {
        return top;
    }

    /**
     * 重置栈顶指针
     */
    public boolean rewind(int index) {
        // Only an index above the current top is rejected; e.g. with top 4, rewind(1) keeps slots
        // 0 and 1 live and returns true, and rewind(4) changes nothing.
        if (index > topIndex()) {
            Log.w(getClass().getSimpleName(), "索引越界，无法重置");
            return false;
        }

        top = index;
        return true;
    }

    public <T> NamedItem<T> itemAt(int index) {
        return (NamedItem<T>) items[index];
    }

}
