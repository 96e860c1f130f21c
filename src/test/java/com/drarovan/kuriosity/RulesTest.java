/*
 * Checks the helpers the screens depend on, with no screens involved. Json reads server responses
 * into maps and typed values, returning null or a default on text it cannot use. PayResult and
 * AuthResult split Alipay result strings into fields. CharacterParser and PinyinComparator order
 * names by pinyin, and StaticData and ErrorReport check input and turn error codes into messages.
 */
package com.drarovan.kuriosity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.drarovan.kuriosity.model.Bean.SortModel;
import com.drarovan.kuriosity.third.alipay.AuthResult;
import com.drarovan.kuriosity.third.alipay.PayResult;
import com.drarovan.kuriosity.urlget.ErrorReport;
import com.drarovan.kuriosity.urlget.Json;
import com.drarovan.kuriosity.util.CharacterParser;
import com.drarovan.kuriosity.util.PinyinComparator;
import com.drarovan.kuriosity.util.StaticData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules the screens rest on: reading the server's JSON, payment results, sorting, input checks. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void jsonListsAppendMapsKeepNamedKeysAndBadTextGivesNull() {
        Json json = new Json();
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        list.add(new HashMap<>());
        // The list passed in already holds one map, so the two parsed objects are appended after
        // it, giving 3.
        list = json.getnotitleJSONArray(list, "[{\"id\":1,\"name\":\"a\",\"x\":2},{\"id\":2}]", new String[]{"id", "name"});
        assertEquals(3, list.size());
        assertEquals(1, list.get(1).get("id"));
        // Only the named keys are copied, so the extra x key is dropped.
        assertFalse(list.get(1).containsKey("x"));
        // A named key absent from an object is left out of its map, not stored as null.
        assertFalse(list.get(2).containsKey("name"));
        // Text that is not a JSON array gives null instead of a list.
        assertNull(json.getnotitleJSONArray(null, "not json", new String[]{"id"}));
        assertNull(json.getMap(null, "[1]", new String[]{"id"}));
        // A value that is itself an array is kept and prints back as its JSON text.
        assertEquals("[1,2]", json.getMap(null, "{\"list\":[1,2]}", new String[]{"list"}).get("list").toString());
    }

    @Test
    public void jsonValuesAnswerTheirTypeOrNothing() {
        Json json = new Json();
        assertTrue(json.getReturnBoolean("{\"success\":true}", "success"));
        // A true flag is accepted as a JSON boolean or as the string "true".
        assertTrue(json.getReturnBoolean("{\"success\":\"true\"}", "success"));
        assertFalse(json.getReturnBoolean("{}", "success"));
        // A missing key and null text both give false, not an error.
        assertFalse(json.getReturnBoolean(null, "success"));
        // A value that is not a number reads as 0.
        assertEquals(0, json.getReturnInt("{\"state\":\"x\"}", "state"));
        assertEquals(6, json.getReturnInt("{\"state\":6}", "state"));
        assertNull(json.getReturnValue("{}", "data"));
    }

    @Test
    public void alipayResultsSplitIntoTheirParts() {
        // Each part is written as key={value}; the braces are stripped, so an empty pair gives "".
        PayResult pay = new PayResult("resultStatus={6001};memo={用户中途取消};result={}");
        assertEquals("6001", pay.getResultStatus());
        assertEquals("用户中途取消", pay.getMemo());
        assertEquals("", pay.getResult());
        Map<String, String> raw = new HashMap<>();
        raw.put("resultStatus", "9000");
        // The result field is a string of key=value pairs joined by &.
        raw.put("result", "success=true&result_code=200&auth_code=\"abc\"&user_id=2088");
        AuthResult auth = new AuthResult(raw, true);
        assertEquals("200", auth.getResultCode());
        // The quotes around auth_code's value are removed.
        assertEquals("abc", auth.getAuthCode());
    }

    @Test
    public void namesSortByPinyinWithOtherSignsLast() {
        assertEquals("pingguo", CharacterParser.getInstance().getSelling("苹果"));
        List<SortModel> models = new ArrayList<>();
        for (String letters : new String[]{"#", "M", "B"}) {
            SortModel m = new SortModel();
            m.setSortLetters(letters);
            models.add(m);
        }
        // With the comparator, letters sort alphabetically and "#" goes after all of them.
        models.sort(new PinyinComparator());
        assertEquals("B", models.get(0).getSortLetters());
        assertEquals("#", models.get(2).getSortLetters());
    }

    @Test
    public void phonesEmailsAndErrorCodesAreChecked() {
        assertTrue(StaticData.isMobileNO("13800000000"));
        // Ten digits fail, and so does an eleven-digit number starting with 2.
        assertFalse(StaticData.isMobileNO("1380000000"));
        assertFalse(StaticData.isMobileNO("23800000000"));
        assertTrue(StaticData.isEmail("a.b@example.com"));
        // An address whose domain has no dot is rejected.
        assertFalse(StaticData.isEmail("a@b"));
        assertEquals("密码不正确", new ErrorReport().getByMessage("101"));
        // A code with no known message is returned unchanged.
        assertEquals("XYZ", new ErrorReport().getByMessage("XYZ"));
        assertEquals("账号已经被注册", ErrorReport.ErrorReportStr("B01"));
    }
}
