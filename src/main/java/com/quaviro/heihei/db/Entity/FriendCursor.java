/*
 * Writes Friend objects for ObjectBox. put stores a pending related User first, then sends the
 * twelve stored fields in three collect calls. The first two calls carry four strings each, and
 * the last carries the two spelling strings, the timestamp and the relation id. Only that last
 * call gets entity.key and has its result used: put copies the result into key and returns it.
 * Factory lets Friend_ create this cursor per Transaction.
 */
package com.quaviro.heihei.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.a.a;
import io.objectbox.relation.ToOne;

public final class FriendCursor extends Cursor<Friend> {
    private static final Friend_.FriendIdGetter ID_GETTER = Friend_.__ID_GETTER;

    /**
     * __ID_id is the string id property, 2. The numeric key has no constant here because it
     * travels as entity.key.
     */
    private static final int __ID_id = Friend_.id.id;
    private static final int __ID_name = Friend_.name.id;
    private static final int __ID_portraitStr = Friend_.portraitStr.id;
    private static final int __ID_displayName = Friend_.displayName.id;
    private static final int __ID_region = Friend_.region.id;
    private static final int __ID_phoneNumber = Friend_.phoneNumber.id;
    private static final int __ID_status = Friend_.status.id;
    private static final int __ID_timestamp = Friend_.timestamp.id;
    private static final int __ID_letters = Friend_.letters.id;
    private static final int __ID_nameSpelling = Friend_.nameSpelling.id;
    private static final int __ID_displayNameSpelling = Friend_.displayNameSpelling.id;
    private static final int __ID_userToOneId = Friend_.userToOneId.id;

    public FriendCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Friend_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(Friend entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(Friend entity) {
        ToOne<User> toOneUserToOne = entity.userToOne;
        // The related User is put first so getTargetId below reads its id; closing in finally
        // releases the User cursor even if that put fails.
        if (toOneUserToOne != null && toOneUserToOne.internalRequiresPutTarget()) {
            Cursor cursorUser = getRelationTargetCursor(User.class);
            try {
                toOneUserToOne.internalPutTarget(cursorUser);
            } finally {
                cursorUser.close();
            }
        }

        String id = entity.getId();
        // A null string sends property id 0 in its slot, matching the 0 used for the empty slots
        // of the final call.
        int __id = id != null ? __ID_id : 0;
        String name = entity.getName();
        int __id2 = name != null ? __ID_name : 0;
        String portraitStr = entity.getPortraitStr();
        int __id3 = portraitStr != null ? __ID_portraitStr : 0;
        String displayName = entity.getDisplayName();
        int __id4 = displayName != null ? __ID_displayName : 0;
        // This call passes 0L in the key position and 1 as its third argument. The next call
        // passes 0 and the closing call 2. Only the closing call passes entity.key, and its return
        // value is the only one read.
        Cursor.collect400000(this.cursor, 0L, 1,
                __id, id,
                __id2, name,
                __id3, portraitStr,
                __id4, displayName);

        String region = entity.getRegion();
        int __id6 = region != null ? __ID_region : 0;
        String phoneNumber = entity.getPhoneNumber();
        int __id7 = phoneNumber != null ? __ID_phoneNumber : 0;
        String status = entity.getStatus();
        int __id8 = status != null ? __ID_status : 0;
        String letters = entity.getLetters();
        int __id9 = letters != null ? __ID_letters : 0;
        Cursor.collect400000(this.cursor, 0L, 0,
                __id6, region,
                __id7, phoneNumber,
                __id8, status,
                __id9, letters);

        String nameSpelling = entity.getNameSpelling();
        int __id11 = nameSpelling != null ? __ID_nameSpelling : 0;
        String displayNameSpelling = entity.getDisplayNameSpelling();
        int __id12 = displayNameSpelling != null ? __ID_displayNameSpelling : 0;
        Long timestamp = entity.getTimestamp();
        // timestamp is a boxed Long, so null is a real state; it is unboxed only when its slot id
        // is non-zero.
        int __id13 = timestamp != null ? __ID_timestamp : 0;


        // The return value is the id that put reports; the two earlier collect calls return
        // nothing that is read.
        long id2 = collect313311(this.cursor, entity.key, 2,
                __id11, nameSpelling,
                __id12, displayNameSpelling,
                0, null, 0, null,
                __id13, __id13 != 0 ? timestamp.longValue() : 0L,
                __ID_userToOneId, entity.userToOne.getTargetId(),
                0, 0L, 0, 0,
                0, 0, 0, 0, 0, 0.0F, 0, 0.0);

        // key is overwritten with the returned value, so a Friend put with key 0 takes the id
        // returned here, and later puts pass that key.
        entity.key = id2;
        attachEntity(entity);
        return id2;
    }

    private void attachEntity(Friend entity) {
        entity.__boxStore = this.boxStoreForEntities;
    }

    static final class Factory implements a<Friend> {
        @Override
        public Cursor<Friend> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new FriendCursor(tx, cursor, boxStore);
        }
    }
}
