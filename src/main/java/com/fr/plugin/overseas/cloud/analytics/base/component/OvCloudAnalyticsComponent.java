/*
 * Serves the plugin's front-end bundle as a web component: every client gets the same minified
 * script and stylesheet, and the stylesheet is parsed dynamically.
 */
package com.fr.plugin.overseas.cloud.analytics.base.component;

import com.fr.web.struct.Component;
import com.fr.web.struct.browser.RequestClient;
import com.fr.web.struct.category.ParserType;
import com.fr.web.struct.category.ScriptPath;
import com.fr.web.struct.category.StylePath;

public class OvCloudAnalyticsComponent extends Component {
    /**
     * Shared instance, used as the client atom of the system option. The private constructor keeps
     * it the only one.
     */
    public static final OvCloudAnalyticsComponent KEY = new OvCloudAnalyticsComponent();

    private OvCloudAnalyticsComponent() {
    }

    @Override
    public ScriptPath script(RequestClient client) {
        return ScriptPath.build("com/fr/plugin/overseaCloud/front/plugin.min.js");
    }

    @Override
    public StylePath style(RequestClient client) {
        return StylePath.build("com/fr/plugin/overseaCloud/front/plugin.min.css", ParserType.DYNAMIC);
    }
}
