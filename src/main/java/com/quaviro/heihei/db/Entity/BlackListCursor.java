/*
 * Writes BlackList objects for ObjectBox, with BlackList_ supplying the property ids and the
 * Factory that creates this cursor per Transaction. put first stores a pending related User
 * through a User cursor, then sends the scalar fields in one collect call. It writes the returned
 * id back onto the entity and attaches the entity to the store.
 */
package com.quaviro.heihei.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.a.a;
import io.objectbox.relation.ToOne;

public final class BlackListCursor extends Cursor<BlackList> {
    private static final BlackList_.BlackListIdGetter ID_GETTER = BlackList_.__ID_GETTER;
    /**
     * Property ids are read once from BlackList_, so put uses the numbers that the model declares:
     * userId 2, status 3, timestamp 4, userToOneId 5.
     */
    private static final int __ID_userId = BlackList_.userId.id;
    private static final int __ID_status = BlackList_.status.id;
    private static final int __ID_timestamp = BlackList_.timestamp.id;
    private static final int __ID_userToOneId = BlackList_.userToOneId.id;

    public BlackListCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, BlackList_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(BlackList entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(BlackList entity) {
        ToOne<User> toOneUserToOne = entity.userToOne;
        // The related User is stored first when its ToOne asks for it, so its id is known before
        // getTargetId is read below. The User cursor is closed in finally even if that put throws.
        if (toOneUserToOne != null && toOneUserToOne.internalRequiresPutTarget()) {
            Cursor cursorUser = getRelationTargetCursor(User.class);
            try {
                toOneUserToOne.internalPutTarget(cursorUser);
            } finally {
                cursorUser.close();
            }
        }

        String userId = entity.getUserId();
        // A null field sends property id 0 in its slot, the same 0 used for every unused slot in
        // the collect call.
        int __id1 = userId != null ? __ID_userId : 0;
        String status = entity.getStatus();
        int __id2 = status != null ? __ID_status : 0;
        Long timestamp = entity.getTimestamp();
        int __id3 = timestamp != null ? __ID_timestamp : 0;

        // entity.getId() goes in as the key. timestamp is unboxed only when its slot id is
        // non-zero, so a null Long never reaches longValue().
        long id = collect313311(this.cursor,
                entity.getId(), 3,
                __id1, userId,
                __id2, status, 0, null, 0, null,
                __id3, __id3 != 0 ? timestamp.longValue() : 0L,
                __ID_userToOneId, entity.userToOne.getTargetId(),
                0, 0L, 0, 0, 0, 0, 0, 0,
                0, 0.0F, 0, 0.0);
        // Writing the returned id back means a later put of the same object passes that id instead
        // of the old one.
        entity.setId(id);
        attachEntity(entity);
        return id;
    }

    private void attachEntity(BlackList entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }

    /**
     * Creates one BlackListCursor per Transaction; BlackList_ exposes it as __CURSOR_FACTORY.
     */
    static final class Factory implements a<BlackList> {
        @Override
        public Cursor<BlackList> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new BlackListCursor(tx, cursor, boxStore);
        }
    }
}
