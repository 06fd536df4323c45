/*
 * Callback that receives an event's values as a string-keyed map.
 */
package com.quavaTra.util.baseInterface;

import java.util.Map;

public interface TaskEventInterface {
	void executeEvent(Map<String, Object> map);
}
