package com.quaviro.heihei.db.Entity;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.a.a;

/**
 * CAUTION: Generated code - DO NOT edit.
 */
public final class UserCursor extends Cursor<User> {
    private final static User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;


    private final static int __ID_userid = User_.userid.id;
    private final static int __ID_Status = User_.Status.id;
    private final static int __ID_Icon = User_.Icon.id;
    private final static int __ID_Nickname = User_.Nickname.id;
    private final static int __ID_Sex = User_.Sex.id;
    private final static int __ID_Age = User_.Age.id;
    private final static int __ID_Height = User_.Height.id;
    private final static int __ID_Chest = User_.Chest.id;
    private final static int __ID_Hobby = User_.Hobby.id;
    private final static int __ID_Job = User_.Job.id;
    private final static int __ID_Ability = User_.Ability.id;
    private final static int __ID_Txtsign = User_.Txtsign.id;
    private final static int __ID_Voicesign = User_.Voicesign.id;
    private final static int __ID_City = User_.City.id;
    private final static int __ID_Birthday = User_.Birthday.id;
    private final static int __ID_Charm = User_.Charm.id;
    private final static int __ID_Incom = User_.Incom.id;
    private final static int __ID_Point = User_.Point.id;
    private final static int __ID_Wealth = User_.Wealth.id;
    private final static int __ID_Follow = User_.Follow.id;
    private final static int __ID_Fans = User_.Fans.id;
    private final static int __ID_Vorates = User_.Vorates.id;
    private final static int __ID_Vostatus = User_.Vostatus.id;
    private final static int __ID_Voicecalltime = User_.Voicecalltime.id;
    private final static int __ID_Virates = User_.Virates.id;
    private final static int __ID_Vistatus = User_.Vistatus.id;
    private final static int __ID_Videocalltime = User_.Videocalltime.id;
    private final static int __ID_Chatstatus = User_.Chatstatus.id;
    private final static int __ID_Chatforbid = User_.Chatforbid.id;
    private final static int __ID_Isauth = User_.Isauth.id;
    private final static int __ID_Isdate = User_.Isdate.id;
    private final static int __ID_Ismarital = User_.Ismarital.id;
    private final static int __ID_Isfollow = User_.Isfollow.id;
    private final static int __ID_Isvip = User_.Isvip.id;
    private final static int __ID_Vipexpired = User_.Vipexpired.id;
    private final static int __ID_Ispay = User_.Ispay.id;
    private final static int __ID_Callpraise = User_.Callpraise.id;
    private final static int __ID_Callsuccesrate = User_.Callsuccesrate.id;
    private final static int __ID_Secretphoto = User_.Secretphoto.id;
    private final static int __ID_Secretvideo = User_.Secretvideo.id;

    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box.
     *
     * @return The ID of the entity.
     */
    @Override
    public final long put(User entity) {
        String userid = entity.userid;
        int __id1 = userid != null ? __ID_userid : 0;
        String Status = entity.Status;
        int __id2 = Status != null ? __ID_Status : 0;
        String Icon = entity.Icon;
        int __id3 = Icon != null ? __ID_Icon : 0;
        String Nickname = entity.getNickname();
        int __id4 = Nickname != null ? __ID_Nickname : 0;

        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, userid, __id2, Status, __id3, Icon, __id4, Nickname);

        String Sex = entity.getSex();
        int __id5 = Sex != null ? __ID_Sex : 0;
        String Age = entity.getAge();
        int __id6 = Age != null ? __ID_Age : 0;
        String Height = entity.getHeight();
        int __id7 = Height != null ? __ID_Height : 0;
        String Chest = entity.getChest();
        int __id8 = Chest != null ? __ID_Chest : 0;

        collect400000(cursor, 0, 0,
                __id5, Sex, __id6, Age, __id7, Height, __id8, Chest);

        String Hobby = entity.getHobby();
        int __id9 = Hobby != null ? __ID_Hobby : 0;
        String Job = entity.getJob();
        int __id10 = Job != null ? __ID_Job : 0;
        String Ability = entity.getAbility();
        int __id11 = Ability != null ? __ID_Ability : 0;
        String Txtsign = entity.getTxtsign();
        int __id12 = Txtsign != null ? __ID_Txtsign : 0;

        collect400000(cursor, 0, 0,
                __id9, Hobby, __id10, Job, __id11, Ability, __id12, Txtsign);

        String Voicesign = entity.getVoicesign();
        int __id13 = Voicesign != null ? __ID_Voicesign : 0;
        String City = entity.getCity();
        int __id14 = City != null ? __ID_City : 0;
        String Birthday = entity.getBirthday();
        int __id15 = Birthday != null ? __ID_Birthday : 0;
        String Charm = entity.getCharm();
        int __id16 = Charm != null ? __ID_Charm : 0;

        collect400000(cursor, 0, 0,
                __id13, Voicesign, __id14, City, __id15, Birthday, __id16, Charm);

        String Incom = entity.getIncom();
        int __id17 = Incom != null ? __ID_Incom : 0;
        String Point = entity.getPoint();
        int __id18 = Point != null ? __ID_Point : 0;
        String Wealth = entity.getWealth();
        int __id19 = Wealth != null ? __ID_Wealth : 0;
        String Follow = entity.getFollow();
        int __id20 = Follow != null ? __ID_Follow : 0;

        collect400000(cursor, 0, 0,
                __id17, Incom, __id18, Point, __id19, Wealth, __id20, Follow);

        String Fans = entity.getFans();
        int __id21 = Fans != null ? __ID_Fans : 0;
        String Vorates = entity.getVorates();
        int __id22 = Vorates != null ? __ID_Vorates : 0;
        String Vostatus = entity.getVostatus();
        int __id23 = Vostatus != null ? __ID_Vostatus : 0;
        String Voicecalltime = entity.getVoicecalltime();
        int __id24 = Voicecalltime != null ? __ID_Voicecalltime : 0;

        collect400000(cursor, 0, 0,
                __id21, Fans, __id22, Vorates, __id23, Vostatus, __id24, Voicecalltime);

        String Virates = entity.getVirates();
        int __id25 = Virates != null ? __ID_Virates : 0;
        String Vistatus = entity.getVistatus();
        int __id26 = Vistatus != null ? __ID_Vistatus : 0;
        String Videocalltime = entity.getVideocalltime();
        int __id27 = Videocalltime != null ? __ID_Videocalltime : 0;
        String Chatstatus = entity.getChatstatus();
        int __id28 = Chatstatus != null ? __ID_Chatstatus : 0;

        collect400000(cursor, 0, 0,
                __id25, Virates, __id26, Vistatus, __id27, Videocalltime, __id28, Chatstatus);

        String Chatforbid = entity.getChatforbid();
        int __id29 = Chatforbid != null ? __ID_Chatforbid : 0;
        String Isauth = entity.getIsauth();
        int __id30 = Isauth != null ? __ID_Isauth : 0;
        String Isdate = entity.getIsdate();
        int __id31 = Isdate != null ? __ID_Isdate : 0;
        String Ismarital = entity.getIsmarital();
        int __id32 = Ismarital != null ? __ID_Ismarital : 0;

        collect400000(cursor, 0, 0,
                __id29, Chatforbid, __id30, Isauth, __id31, Isdate, __id32, Ismarital);

        String Isfollow = entity.getIsfollow();
        int __id33 = Isfollow != null ? __ID_Isfollow : 0;
        String Isvip = entity.getIsvip();
        int __id34 = Isvip != null ? __ID_Isvip : 0;
        String Vipexpired = entity.getVipexpired();
        int __id35 = Vipexpired != null ? __ID_Vipexpired : 0;
        String Ispay = entity.getIspay();
        int __id36 = Ispay != null ? __ID_Ispay : 0;

        collect400000(cursor, 0, 0,
                __id33, Isfollow, __id34, Isvip, __id35, Vipexpired, __id36, Ispay);

        String Callpraise = entity.getCallpraise();
        int __id37 = Callpraise != null ? __ID_Callpraise : 0;
        String Callsuccesrate = entity.getCallsuccesrate();
        int __id38 = Callsuccesrate != null ? __ID_Callsuccesrate : 0;
        String Secretphoto = entity.getSecretphoto();
        int __id39 = Secretphoto != null ? __ID_Secretphoto : 0;
        String Secretvideo = entity.getSecretvideo();
        int __id40 = Secretvideo != null ? __ID_Secretvideo : 0;

        long __assignedId = collect400000(cursor, entity.id, PUT_FLAG_COMPLETE,
                __id37, Callpraise, __id38, Callsuccesrate, __id39, Secretphoto, __id40, Secretvideo);
        entity.id = __assignedId;

        return __assignedId;
    }

    static final class Factory implements a<User> {
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCursor(tx, cursor, boxStore);
        }
    }
}
