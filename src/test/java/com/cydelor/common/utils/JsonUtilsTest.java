package com.cydelor.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.cydelor.common.network.BaseModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

    public static class Item {
        String name;
        int size;
    }

    @Test
    public void roundTripsObjectsAndLists() {
        BaseModel<String> model = new BaseModel<>();
        model.code = 200;
        model.message = "ok";
        model.data = "groups";
        BaseModel<?> back = JsonUtils.fromJson(JsonUtils.toJson(model), BaseModel.class);
        assertEquals(200, back.code);
        assertEquals("ok", back.message);
        assertTrue(back.isSuccess());

        List<Item> items = JsonUtils.parseList("[{\"name\":\"a\",\"size\":1},{\"name\":\"b\",\"size\":2}]", Item.class);
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
        assertEquals(2, items.get(1).size);
    }

    @Test
    public void badTextGivesNullOrAnEmptyList() {
        assertNull(JsonUtils.fromJson("{not json", Item.class));
        assertTrue(JsonUtils.parseList("", Item.class).isEmpty());
    }
}
