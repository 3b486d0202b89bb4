package com.br.belrorix.util.Components;

import java.util.List;

/**
 * A named group of objects, such as the items of one day in the sectioned lists.
 *
 * @param <T> type of the objects
 * @param <N> type of the name
 */
public class Section<T, N> {

    private N name;
    private List<T> objects;

    public N getName() {
        return name;
    }

    public void setName(N name) {
        this.name = name;
    }

    public List<T> getObjects() {
        return objects;
    }

    public void setObjects(List<T> objects) {
        this.objects = objects;
    }
}
