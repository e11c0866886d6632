/*
 * Lookup from package names to content ids, filled in the constructor with 45 distinct keys, each
 * mapped to a distinct id. Because it extends HashMap, callers can read it with get and could also
 * add or remove entries, which would change later lookups.
 */
package com.meldaro.kids.journal.util;

import java.util.HashMap;

final class TalePackIds extends HashMap<String, String> {
    TalePackIds() {
        // The only key that maps to a talepack id; every other key maps to a tale id.
        put("com.meldaro.tales.packmega", "talepack0001");
        put("com.meldaro.tales.sevenkozl", "tale0005");
        put("com.meldaro.tales.kolobok", "tale0006");
        put("com.meldaro.tales.teremok", "tale0007");
        put("com.meldaro.tales.kurochka", "tale0008");
        put("com.meldaro.tales.masha", "tale0009");
        put("com.meldaro.tales.twogreedybears", "tale0010");
        put("com.meldaro.tales.threebears", "tale0011");
        put("com.meldaro.tales.taleaboutfish", "tale0012");
        put("com.meldaro.tales.krylaty", "tale0013");
        put("com.meldaro.tales.rooster", "tale0014");
        put("com.meldaro.tales.manandbear", "tale0015");
        put("com.meldaro.tales.lisaidrozd", "tale0016");
        put("com.meldaro.tales.princess", "tale0017");
        put("com.meldaro.tales.morozko", "tale0018");
        put("com.meldaro.tales.kasha", "tale0019");
        put("com.meldaro.tales.rabbitshut", "tale0020");
        put("com.meldaro.tales.cockerelandmillstones", "tale0021");
        put("com.meldaro.tales.cotofey", "tale0022");
        put("com.meldaro.tales.tsarevnalyagushka", "tale0023");
        put("com.meldaro.tales.tomthumb", "tale0024");
        put("com.meldaro.tales.animalswinter", "tale0025");
        put("com.meldaro.tales.flyingship", "tale0026");
        put("com.meldaro.tales.geese", "tale0027");
        put("com.meldaro.tales.pussinboots", "tale0028");
        put("com.meldaro.tales.elena", "tale0029");
        put("com.meldaro.tales.heronandcrane", "tale0030");
        // The insertion order does not follow the numeric ids, for example tale0032 comes before
        // tale0033, and a HashMap ignores that order anyway.
        put("com.meldaro.tales.redhood", "tale0032");
        put("com.meldaro.tales.nikita", "tale0034");
        put("com.meldaro.tales.zhiharka", "tale0033");
        put("com.meldaro.tales.cinderella", "tale0035");
        put("com.meldaro.tales.spica", "tale0036");
        put("com.meldaro.tales.howagoatbuiltahut", "tale0038");
        put("com.meldaro.tales.therewasadog", "tale0037");
        put("com.meldaro.tales.twofrosts", "tale0039");
        put("com.meldaro.tales.crownking", "tale0043");
        put("com.meldaro.tales.priestandbald", "tale0040");
        put("com.meldaro.tales.sisteralenushka", "tale0042");
        put("com.meldaro.tales.pan", "tale0046");
        put("com.meldaro.tales.sivko", "tale0047");
        put("com.meldaro.tales.bychok", "tale0048");
        put("com.meldaro.tales.babayaga", "tale0045");
        put("com.meldaro.tales.ladushki", "tale0044");
        put("com.meldaro.tales.lisichkasoskalochkoi", "tale0049");
        put("com.meldaro.tales.dolphins", "tale0041");
    }
}
