/*
 * Maps each push alert kind to a numeric type id and a single-bit mask, and decides whether that
 * kind is enabled for a given location. Callers pass a Location, the push alert settings and an
 * optional ExtraCondition to isEnabled. That method combines the constant's own rule with the
 * extra condition. Alongside it, isSupported tests the mask against a bit field, and fromStringId
 * turns a textual id back into a constant.
 */
package com.belronor.android.framework.app.settings.notification;

import android.text.TextUtils;

import com.belronor.android.framework.app.settings.location.Location;

public enum PushNotificationType {

    WATCH_WARNINGS(2, 1) {
        @Override
        protected boolean isEnabledInternal(Location location, WSIAppPushAlertsSettings pushNotificationSettings) {
            return pushNotificationSettings.isPushAlertsTypeEnabled(this);
        }
    },
    LIGHTNING(3, 2) {
        @Override
        protected boolean isEnabledInternal(Location location, WSIAppPushAlertsSettings pushNotificationSettings) {
            // Spatial kinds (lightning, precipitation and the spatial type) also need a GPS or
            // precise location, unless the settings mark all locations as spatial; the per-type
            // switch must be on as well.
            return ((location.isGPSLocation() || location.isPreciseLocation() || pushNotificationSettings.isAllLocationsSpatial()) &&
                    pushNotificationSettings.isPushAlertsTypeEnabled(this));
        }
    },
    PRECIPITATION(5, 4) {
        @Override
        protected boolean isEnabledInternal(Location location, WSIAppPushAlertsSettings pushNotificationSettings) {
            return ((location.isGPSLocation() || location.isPreciseLocation() || pushNotificationSettings.isAllLocationsSpatial()) &&
                    pushNotificationSettings.isPushAlertsTypeEnabled(this));
        }
    },
    GCM_SPATIAL(7, 8) {
        @Override
        protected boolean isEnabledInternal(Location location, WSIAppPushAlertsSettings pushNotificationSettings) {
            return ((location.isGPSLocation() || location.isPreciseLocation() || pushNotificationSettings.isAllLocationsSpatial()) &&
                    pushNotificationSettings.isPushAlertsTypeEnabled(this));
        }
    },
    ADHOC(6, 16) {
        @Override
        protected boolean isEnabledInternal(Location location, WSIAppPushAlertsSettings pushNotificationSettings) {
            return pushNotificationSettings.isPushAlertsTypeEnabled(this);
        }
    }

    ;

    public interface ExtraCondition {
        boolean isPusNotificationTypeEnabled(Location location, PushNotificationType typeToCheck);
    }

	private final int mTypeId;
	/**
	 * Masks are 1, 2, 4, 8 and 16, one distinct bit per constant, so several supported types can
	 * be packed into one int.
	 */
	private final int mBitMask;
	
	private PushNotificationType(int typeId, int bitMask) {
		mTypeId = typeId;
		mBitMask = bitMask;
	}

    protected abstract boolean isEnabledInternal(Location location, WSIAppPushAlertsSettings pushNotificationSettings);
	
	public int getTypeId() {
		return mTypeId;
	}
	
	/**
	 * For example, typesHolder 6 (binary 110) supports LIGHTNING (2) and PRECIPITATION (4), but
	 * not WATCH_WARNINGS (1).
	 */
	public boolean isSupported(int typesHolder) {
		return (mBitMask & typesHolder) != 0;
	}

    public boolean isEnabled(Location location, WSIAppPushAlertsSettings pushNotificationSettings, ExtraCondition extraCondition) {
        // The extra condition is evaluated before the constant's own rule and is called even when
        // that rule fails; a null condition counts as satisfied.
        boolean extraConditionHolds = (null == extraCondition) ? true : extraCondition.isPusNotificationTypeEnabled(location, this);
        return isEnabledInternal(location, pushNotificationSettings) && extraConditionHolds;
    }
	
	/**
	 * Matches against the decimal type id, not the enum name: "3" returns LIGHTNING and
	 * "LIGHTNING" returns null, as does a null or empty id.
	 */
	public static PushNotificationType fromStringId(String id) {
		if (!TextUtils.isEmpty(id)) {
			for (PushNotificationType type : values()) {
				if (id.equalsIgnoreCase(String.valueOf(type.getTypeId()))) {
					return type;
				}
			}
		}
			
		return null;
	}
}
