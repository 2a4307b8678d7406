package sh.lilith.component.base;

import android.app.Activity;
import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The UI components an activity uses, each made from its Api with the activity and a listener,
 * and told when the activity is created.
 */
public class Components {

    /** Makes a component of type C for an activity, reporting to a listener of type L. */
    public interface Api<C extends Component, L> {
        C create(Activity activity, L listener);
    }

    public interface Component {
        void onActivityCreate(Activity activity, Bundle savedInstanceState);
    }

    private final Map<Api<?, ?>, Component> components;

    private Components(Map<Api<?, ?>, Component> components) {
        this.components = components;
    }

    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        for (Component component : components.values()) {
            component.onActivityCreate(activity, savedInstanceState);
        }
    }

    @SuppressWarnings("unchecked")
    public <C extends Component> C getComponent(Api<C, ?> api) {
        return (C) components.get(api);
    }

    public static class Builder {
        private final Activity activity;
        private final Map<Api<?, ?>, Component> components = new LinkedHashMap<>();

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public <C extends Component, L> Builder withComponent(Api<C, L> api, L listener) {
            components.put(api, api.create(activity, listener));
            return this;
        }

        public Components build() {
            return new Components(components);
        }
    }
}
