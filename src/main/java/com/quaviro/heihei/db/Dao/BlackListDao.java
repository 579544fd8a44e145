/*
 * Wraps one a_2<BlackList> handed in by the caller and turns each add, remove, find or list call
 * into a call on it. Lookups and removal by user id first build a query that matches
 * BlackList_.userId against the given string, then act on every row the query returns. The
 * instance keeps no other state.
 */
package com.quaviro.heihei.db.Dao;

import com.quaviro.heihei.db.Entity.BlackList;
import com.quaviro.heihei.db.Entity.BlackList_;

import io.objectbox.a_2;

import java.util.List;

/**
 * 黑名单表
 */
public class BlackListDao {

    private a_2<BlackList> mBlacklistDao;

    public BlackListDao(a_2<BlackList> blacklistDao) {
        mBlacklistDao = blacklistDao;
    }

    /**
     * 添加黑名单人员
     *
     * @param blakclists
     */
    public long addBlacklist(BlackList blakclists) {
        return mBlacklistDao.b(blakclists);
    }

    public void addBlacklists(List<BlackList> blacklists) {
        mBlacklistDao.a(blacklists);
    }

    public void removeBlacklist(BlackList blakclists) {
        mBlacklistDao.c(blakclists);
    }

    public void removeBlacklist(String userId) {
        // Collects every row whose userId equals the argument, not just the first, and hands the
        // whole list to b; an id with no match gives an empty list.
        List<BlackList> blacklist = mBlacklistDao.f().a(BlackList_.userId, userId).b().c();
        mBlacklistDao.b(blacklist);
    }

    public void removeBlacklists(BlackList... blacklist) {
        mBlacklistDao.a(blacklist);
    }

    /**
     * Runs one query per id, so n ids cost n separate queries; a duplicate id just repeats its
     * query.
     */
    public void removeBlacklists(List<String> useridList) {
        for (String userId : useridList) {
            List<BlackList> blacklists = mBlacklistDao.f().a(BlackList_.userId, userId).b().c();
            mBlacklistDao.b(blacklists);
        }
    }

    /**
     * Matches userId, not the stored numeric id; when several rows share the userId the first one
     * in the result wins, and no match returns null.
     */
    public BlackList findById(String id) {
        List<BlackList> blacklists = mBlacklistDao.f().a(BlackList_.userId, id).b().c();
        if (null != blacklists && blacklists.size() > 0) {
            return blacklists.get(0);
        }
        return null;
    }

    public List<BlackList> loadAll() {
        return mBlacklistDao.f().b().c();
    }

    public void deleteAll() {
        mBlacklistDao.e();
    }

}
