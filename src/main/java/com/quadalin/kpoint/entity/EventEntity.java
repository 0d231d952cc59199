/*
 * Immutable pair of a list position and a collection type, set in the constructor and read through
 * getters.
 */
package com.quadalin.kpoint.entity;

public class EventEntity {
    private int position;
    private int CollectionType;

    public EventEntity(int position, int collectionType) {
        this.position = position;
        CollectionType = collectionType;
    }

    public int getPosition() {
        return position;
    }

    public int getCollectionType() {
        return CollectionType;
    }
}
