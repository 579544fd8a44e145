/*
 * Has the same shape as the blacklist wrapper, over Friend: a caller-supplied a_2<Friend> receives
 * each call. Lookups by id query the string property Friend_.id rather than the numeric key that
 * FriendCursor assigns on put. Removal by id fetches every match before handing the list on.
 */
package com.quaviro.heihei.db.Dao;

import com.quaviro.heihei.db.Entity.Friend;
import com.quaviro.heihei.db.Entity.Friend_;

import io.objectbox.a_2;

import java.util.List;

/**
 * 好友表
 */
public class FriendDao {

    private a_2<Friend> mFriendDao;

    public FriendDao(a_2<Friend> friendDao) {
        mFriendDao = friendDao;
    }

    /**
     * 添加好友
     *
     * @param friend
     */
    public long addFriend(Friend friend) {
        return mFriendDao.b(friend);
    }

    public void addFriends(List<Friend> friends) {
        mFriendDao.a(friends);
    }

    public void removeFriend(Friend friend) {
        mFriendDao.c(friend);
    }

    /**
     * Friend_.id is the text id; the long key is a separate property, so a numeric key passed as a
     * string will not match here.
     */
    public void removeFriend(String friendId) {
        List<Friend> friendList = mFriendDao.f().a(Friend_.id, friendId).b().c();
        mFriendDao.b(friendList);
    }

    public void removeFriends(Friend... friend) {
        mFriendDao.a(friend);
    }

    /**
     * One query per id in the list; an empty list does nothing.
     */
    public void removeFriends(List<String> useridList) {
        for (String userId : useridList) {
            List<Friend> friendList = mFriendDao.f().a(Friend_.id, userId).b().c();
            mFriendDao.b(friendList);
        }
    }

    /**
     * 通过ID找到好友对象
     *
     * @param id
     */
    public Friend findById(String id) {
        // When several rows share the id, the first in the result is returned; with no match the
        // method returns null.
        List<Friend> friendList = mFriendDao.f().a(Friend_.id, id).b().c();
        if (null != friendList && friendList.size() > 0) {
            return friendList.get(0);
        }
        return null;
    }

    public List<Friend> loadAll() {
        return mFriendDao.f().b().c();
    }

    public void deleteAll() {
        mFriendDao.e();
    }

}
