/*
 * Stand-in for the host aggregation framework: the base of a channel's pay API.
 */
package com.velrirel.base.manager;

import com.velrirel.params.VelriRelPayParams;

public abstract class VelriRelPayAPIManager {

    public abstract void pay(VelriRelPayParams payParams);
}
