package com.belnevia.wisedu.user.bean.event;

/**
 * Posted after the tenant's app configuration was fetched again; screens built from it rebuild.
 */
public class RefreshTenantAppConfigEvent {
}
