/*
 * Builds the ObjectBox model for three entities and returns a b_2 builder with each entity's
 * descriptor registered. getModel describes BlackList, Friend and User in turn through an f
 * builder and returns the result as bytes, which builder passes to the b_2 constructor. Each
 * entity block opens with its entity id pair, lists its properties with the ids the matching
 * descriptor class uses, and ends with b() before the next block starts.
 */
package com.quaviro.heihei.db.Entity;

import io.objectbox.b_2;
import io.objectbox.f;

public class MyObjectBox {

    /**
     * Registers the three descriptors, BlackList_, Friend_ and User_, for the same three entities
     * that getModel describes.
     */
    public static b_2 builder() {
        b_2 builder = new b_2(getModel());
        builder.a(BlackList_.__INSTANCE);
        builder.a(Friend_.__INSTANCE);
        builder.a(User_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        f modelBuilder = new f();
        // The first pair equals User's entity pair below: 4 and the same long. 4 is the highest
        // entity id of the three.
        modelBuilder.a(4, 7591087899524452091L);
        modelBuilder.b(4, 496387683082529165L);

        modelBuilder.c(0, 0L);
        f.a entity = modelBuilder.a("BlackList");
        // The first pair repeats BlackList_'s entity id 1. The pair given to b equals
        // userToOneId's property pair, 5 with the same long, and 5 is the highest property id in
        // this entity.
        entity.a(1, 8436579318388035494L).b(5, 6785073608884908059L);
        entity.a(1);
        // The number after each property's id pair is the property id in BlackList_, so id is 1
        // and timestamp 4.
        entity.a("id", 6).a(1, 584128829660915881L).a(5);
        entity.a("userId", 9).a(2, 3352415517033437339L);
        entity.a("status", 9).a(3, 8729611309569343731L);
        entity.a("timestamp", 6).a(4, 2186358794674757769L).a(2);
        // This relation property names User as its target entity and userToOne as its field,
        // matching the b relation declared in BlackList_.
        entity.a("userToOneId", "User", "userToOne", 11).a(5, 6785073608884908059L).a(1548).b(1, 8851013132891278214L);
        entity.b();
        f.a entity2 = modelBuilder.a("Friend");
        // Friend's entity id 2 matches Friend_; the pair given to b repeats userToOneId's pair,
        // property 13.
        entity2.a(2, 2346557073217981098L).b(13, 391848035205855163L);
        entity2.a(1);
        // key is registered first with property id 1, the id property that Friend_ names.
        entity2.a("key", 6).a(1, 245131547421129690L).a(5);
        entity2.a("id", 9).a(2, 7552917095479001070L);
        entity2.a("name", 9).a(3, 8730551064878754157L);
        entity2.a("portraitStr", 9).a(4, 4577997228153654506L);
        entity2.a("displayName", 9).a(5, 6593387298748210705L);
        entity2.a("region", 9).a(6, 6070427103825350918L);
        entity2.a("phoneNumber", 9).a(7, 8601368138179249383L);
        entity2.a("status", 9).a(8, 3688149739893169016L);
        entity2.a("timestamp", 6).a(9, 2654651620490368813L).a(2);
        entity2.a("letters", 9).a(10, 2540117663695069763L);
        entity2.a("nameSpelling", 9).a(11, 4665742078978757065L);
        entity2.a("displayNameSpelling", 9).a(12, 8531416471192631055L);
        entity2.a("userToOneId", "User", "userToOne", 11).a(13, 391848035205855163L).a(1548).b(2, 6918263937031176009L);
        entity2.b();
        f.a entity3 = modelBuilder.a("User");
        // User's entity id is 4. The pair given to b repeats the Status property's pair, id 42,
        // which is the largest property id in User even though Status is listed third.
        entity3.a(4, 7591087899524452091L).b(42, 6839340070909737437L);
        entity3.a(1);
        entity3.a("id", 6).a(1, 4108980416715868055L).a(5);
        // userid carries an extra b pair that no other User property has; UserDao queries
        // User_.userid, which matches this name.
        entity3.a("userid", 9).a(2, 6840569467140983555L).a(8).b(3, 1183743818020962447L);
        entity3.a("Status", 9).a(42, 6839340070909737437L);
        entity3.a("Icon", 9).a(4, 583771361515569421L);
        entity3.a("Nickname", 9).a(5, 3445442765695262589L);
        entity3.a("Sex", 9).a(6, 3425051687281248761L);
        entity3.a("Age", 9).a(7, 2568862684141249623L);
        entity3.a("Height", 9).a(8, 8919794507363127559L);
        entity3.a("Chest", 9).a(9, 8137044198852178840L);
        entity3.a("Hobby", 9).a(10, 5377344886537012919L);
        entity3.a("Job", 9).a(11, 56648316351823594L);
        // Property ids do not follow listing order: Ability is 39, Incom 40, Point 41 and Status
        // 42. Each property is identified by its number, not its position.
        entity3.a("Ability", 9).a(39, 5151181391773768322L);
        entity3.a("Txtsign", 9).a(12, 4797079737347905888L);
        entity3.a("Voicesign", 9).a(13, 7960296559753682843L);
        entity3.a("City", 9).a(14, 1808364750700145362L);
        entity3.a("Birthday", 9).a(15, 3544961351395052372L);
        entity3.a("Charm", 9).a(16, 6950630753618275808L);
        entity3.a("Incom", 9).a(40, 7293223662029570932L);
        entity3.a("Point", 9).a(41, 270081202802080514L);
        entity3.a("Wealth", 9).a(17, 472732791938887647L);
        entity3.a("Follow", 9).a(18, 6502649525216044328L);
        entity3.a("Fans", 9).a(19, 1474598091195015717L);
        entity3.a("Vorates", 9).a(20, 134965584653399034L);
        entity3.a("Vostatus", 9).a(21, 2037977094754752539L);
        entity3.a("Voicecalltime", 9).a(22, 4993519146986098633L);
        entity3.a("Virates", 9).a(23, 3198275038317479216L);
        entity3.a("Vistatus", 9).a(24, 3106628123995989930L);
        entity3.a("Videocalltime", 9).a(25, 6929141051505272982L);
        entity3.a("Chatstatus", 9).a(26, 6430234280472205808L);
        entity3.a("Chatforbid", 9).a(27, 5569635124427583793L);
        entity3.a("Isauth", 9).a(28, 7792612105558142169L);
        entity3.a("Isdate", 9).a(29, 3023210550415382998L);
        entity3.a("Ismarital", 9).a(30, 4536462525726535697L);
        entity3.a("Isfollow", 9).a(31, 1245880263635451780L);
        entity3.a("Isvip", 9).a(32, 7072867856549796968L);
        entity3.a("Vipexpired", 9).a(33, 4395365571552250782L);
        entity3.a("Ispay", 9).a(34, 3141147499926155996L);
        entity3.a("Callpraise", 9).a(35, 2073521112884091574L);
        entity3.a("Callsuccesrate", 9).a(36, 8834118794670764923L);
        entity3.a("Secretphoto", 9).a(37, 8364295315418185503L);
        entity3.a("Secretvideo", 9).a(38, 225784697183053341L);
        entity3.b();
        // Returns the model bytes only after all three entity blocks have been closed.
        return modelBuilder.a();
    }

}
