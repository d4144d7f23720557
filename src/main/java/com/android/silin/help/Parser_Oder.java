/*
 * Parses order responses in two shapes: a paged list under "page", or else the raw response
 * treated as a single order's resources. In the list shape only items whose parseOrder succeeds
 * are kept. A kept item gets a year-month tag only when its month differs from the previous kept
 * item, so a run of same-month orders carries one header.
 */
package com.android.silin.help;

import cc.hj.android.labrary.data.DataParser;
import cc.hj.android.labrary.data.DataResult;
import cc.hj.android.labrary.data.DataTask;

import com.android.silin.data.Result;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Parser_Oder implements DataParser {

	@Override
	public DataResult parse(DataTask task) throws Exception {
		Result result = new Result();
		result.resultString = task.resultString;
		JSONObject json = new JSONObject(result.resultString);
		parseData(result, json);
		return result;
	}

	public void parseData(Result result, JSONObject json) throws Exception {
		if (!json.isNull("page")) {
			JSONObject page = json.getJSONObject("page");
			if (!page.isNull("content")) {
				result.list = new ArrayList<>();
				JSONArray content = page.getJSONArray("content");
				// tag holds the month of the last kept item. Example: gmtCreate values A-B-x,
				// A-B-y, A-C-z give tags A-B, null, A-C.
				String tag = null;
				for (int i = 0; i < content.length(); i++) {
					JSONObject item = content.getJSONObject(i);
					TO_Help to = new TO_Help();
					if (to.parseOrder(item)) {
						result.list.add(to);
						// A null gmtCreate or one without a dash throws inside the try; the item
						// keeps a null tag and the running month stays unchanged.
						try {
							String[] ms = to.gmtCreate.split("-");
							String m = ms[0] + "-" + ms[1];
							if (tag != null && tag.equals(m)) {
								to.tag = null;
							} else {
								to.tag = m;
								tag = to.tag;
							}
						} catch (Exception e) {
						}
					}
				}
			}
			// "page" must contain "last"; getBoolean throws if it is absent, which fails the whole
			// parse.
			result.last = page.getBoolean("last");
		} else {
			// With no page object, the whole response string is handed to parseOrder(), which
			// reads its "order" object. Its errors are swallowed, so result.to is set even when no
			// order fields were read.
			TO_Help to = new TO_Help();
			to.type_resources = result.resultString;
			to.parseOrder();
			result.to = to;
		}

	}
}
