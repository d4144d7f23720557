/*
 * Builds a fixed list of sixteen virtual keys through the SDK's makeVirtualKey, each from a
 * hard-coded user id, key name, community and key id. The four string locals are reassigned before
 * each call, so each block's values apply only to the call that follows them. Keys are created in
 * one order and added in another, and the returned list follows the add order.
 */
package com.belvirix.lst.activity;

import android.content.Context;

import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds only a static factory and keeps no state between calls.
 */
public class KeyMaker {
    /**
     * Each call builds new key objects and a new list; the context is passed straight to every
     * makeVirtualKey call and used nowhere else here.
     */
    public static List<MDVirtualKey> generateKey(Context context) {

        // ArrayList keeps insertion order and allows duplicates, so the thirteen adds below
        // followed by three more give sixteen entries in exactly that order.
        List<MDVirtualKey> keyList = new ArrayList<MDVirtualKey>();

        String userId     = "13800000001";
        String keyName    = "1";
        String community  = "10032001";
        String keyId      = "VIRTUAL_KEY_ID_PLACEHOLDER_01";

        // Shares user id, key name and community with keymason below and differs from it only in
        // key id.
        MDVirtualKey key = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);

        MDVirtualKey key1;
        // From here on, each block overwrites the same four locals; a block that skipped one of
        // them would silently reuse the previous block's value.
        userId      = "13800000002";
        keyName     = "BLZXA150401301";
        community   = "10032001";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_02";
        key1        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey key2;
        userId      = "13800000002";
        keyName     = "BLZXB150401020";
        community   = "10032001";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_03";
        key2        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey keya1;
        userId      = "13800000002";
        keyName     = "BLZXH150730002";
        community   = "10032001";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_04";
        keya1        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);

        MDVirtualKey keya2;
        userId      = "13800000002";
        keyName     = "BLZXH150730001";
        community   = "10032001";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_05";
        keya2        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey keya3;
        userId      = "13800000002";
        keyName     = "BLZXH150831001";
        community   = "10032001";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_06";
        keya3        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);

        MDVirtualKey keysq5s;
        userId      = "13800000002";
        keyName     = "BLZXB150400252";
        // The only block whose community is not a plain run of digits; it is passed on unchanged
        // like the rest.
        community   = "b2abdd65f6e0fa3928f4b00bacf15544";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_07";
        keysq5s        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);

        MDVirtualKey keymason;
        userId      = "13800000001";
        keyName     = "1";
        community   = "10032001";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_08";
        keymason     = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        // The five keyCorp blocks share user id and community and differ only in key name and key
        // id.
        MDVirtualKey keyCorp0;
        userId      = "13800000002";
        keyName     = "BLZXH151030001";
        community   = "10002000008";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_09";
        keyCorp0        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey keyCorp1;
        userId      = "13800000002";
        keyName     = "BLZXH151030002";
        community   = "10002000008";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_10";
        keyCorp1        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey keyCorp2;
        userId      = "13800000002";
        keyName     = "BLZXH151030003";
        community   = "10002000008";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_11";
        keyCorp2        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey keyCorp3;
        userId      = "13800000002";
        keyName     = "BLZXH151030004";
        community   = "10002000008";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_12";
        keyCorp3        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey keyCorp4;
        userId      = "13800000002";
        keyName     = "BLZXH151030005";
        community   = "10002000008";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_13";
        keyCorp4        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        // keyCorp keys come first, then keymason, key, keysq5s and key1 through keya3; this add
        // order, not creation order, is the order a caller sees.
        keyList.add(keyCorp0);
        keyList.add(keyCorp1);
        keyList.add(keyCorp2);
        keyList.add(keyCorp3);
        keyList.add(keyCorp4);
        keyList.add(keymason);
        keyList.add(key);
        keyList.add(keysq5s);
        keyList.add(key1);
        keyList.add(key2);
        keyList.add(keya1);
        keyList.add(keya2);
        keyList.add(keya3);
        
        // The keycompany keys are built only after the first thirteen are added, so they land at
        // indices 13 to 15.
        MDVirtualKey keycompany0;
        userId      = "13800000002";
        keyName     = "BLZXA151001341";
        community   = "10019502";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_14";
        keycompany0        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey keycompany1;
        userId      = "13800000002";
        keyName     = "BLZXA151001342";
        community   = "10019502";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_15";
        keycompany1        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
        
        MDVirtualKey keycompany2;
        userId      = "13800000002";
        keyName     = "BLZXA151001343";
        community   = "10019502";
        keyId       = "VIRTUAL_KEY_ID_PLACEHOLDER_16";
        keycompany2        = MiaodouKeyAgent.makeVirtualKey(context, userId, keyName, community, keyId);
                
        keyList.add(keycompany0);
        keyList.add(keycompany1);
        keyList.add(keycompany2);

        // Returns sixteen keys: five keyCorp, eight others and three keycompany.
        return keyList;
    }
}
