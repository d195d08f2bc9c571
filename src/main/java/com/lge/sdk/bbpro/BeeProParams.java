/*
 * Holds a set of boolean options: auto-connect on start, A2DP and HFP connecting and listening,
 * data sync on connect, and the tts, ota, eq and func switches. Builder creates one BeeProParams;
 * each Builder method sets one flag, either directly or through a static apply helper, and returns
 * the builder for chaining. build hands back that same object. Defaults are true for func, ota and
 * syncDataWhenConnected and false for the rest. toString renders the flags for logging.
 */
package com.lge.sdk.bbpro;

public class BeeProParams
{
    public static class Builder
    {
        /**
         * Created once in the constructor and returned by build without copying. Builder calls
         * made after build still change the returned object.
         */
        public BeeProParams params;

        public Builder()
        {
            this.params = new BeeProParams();
        }

        public Builder autoConnectOnStart(boolean v)
        {
            applyAutoConnectOnStart(params, v);
            return this;
        }

        public BeeProParams build()
        {
            return params;
        }

        public Builder connectA2dp(boolean v)
        {
            params.setConnectA2dp(v);
            return this;
        }

        public Builder eq(boolean v)
        {
            params.setEq(v);
            return this;
        }

        public Builder func(boolean v)
        {
            applyFunc(params, v);
            return this;
        }

        public Builder listenA2dp(boolean v)
        {
            applyListenA2dp(params, v);
            return this;
        }

        public Builder listenHfp(boolean v)
        {
            params.setListenHfp(v);
            return this;
        }

        public Builder ota(boolean v)
        {
            applyOta(params, v);
            return this;
        }

        public Builder syncDataWhenConnected(boolean v)
        {
            applySyncDataWhenConnected(params, v);
            return this;
        }

        public Builder tts(boolean v)
        {
            applyTts(params, v);
            return this;
        }
    }

    /**
     * All flags are public, so code can assign them directly without the setters.
     */
    public boolean autoConnectOnStart = false;

    public boolean connectA2dp = false;

    public boolean eq = false;

    /**
     * func, ota and syncDataWhenConnected are the only flags that default to true.
     */
    public boolean func = true;

    public boolean listenA2dp = false;

    public boolean listenHfp = false;

    /**
     * listenAvrcp and serverEnabled have getters but no setter or Builder method here, so they
     * stay false unless assigned directly.
     */
    public boolean listenAvrcp = false;

    public boolean ota = true;

    public boolean serverEnabled = false;

    public boolean syncDataWhenConnected = true;

    public boolean tts = false;

    /**
     * Each static apply helper just delegates to the matching final setter; Builder uses them for
     * five of its flags.
     */
    public static void applyAutoConnectOnStart(final BeeProParams instance, boolean v)
    {
        instance.setAutoConnectOnStart(v);
    }

    public static void applyFunc(final BeeProParams instance, boolean v)
    {
        instance.setFunc(v);
    }

    public static void applyListenA2dp(final BeeProParams instance, boolean v)
    {
        instance.setListenA2dp(v);
    }

    public static void applyOta(final BeeProParams instance, boolean v)
    {
        instance.setOta(v);
    }

    public static void applySyncDataWhenConnected(final BeeProParams instance, boolean v)
    {
        instance.setSyncDataWhenConnected(v);
    }

    public static void applyTts(final BeeProParams instance, boolean v)
    {
        instance.setTts(v);
    }

    public final void setAutoConnectOnStart(boolean v)
    {
        this.autoConnectOnStart = v;
    }

    public boolean getListenAvrcp()
    {
        return listenAvrcp;
    }

    public boolean getConnectA2dp()
    {
        return connectA2dp;
    }

    public void setConnectA2dp(boolean v)
    {
        this.connectA2dp = v;
    }

    public boolean getFunc()
    {
        return func;
    }

    public void setEq(boolean v)
    {
        this.eq = v;
    }

    public boolean getListenHfp()
    {
        return listenHfp;
    }

    public final void setFunc(boolean v)
    {
        this.func = v;
    }

    public boolean getServerEnabled()
    {
        return serverEnabled;
    }

    public final void setListenA2dp(boolean v)
    {
        this.listenA2dp = v;
    }

    public boolean getSyncDataWhenConnected()
    {
        return syncDataWhenConnected;
    }

    public void setListenHfp(boolean v)
    {
        this.listenHfp = v;
    }

    public final void setOta(boolean v)
    {
        ota = v;
    }

    public final void setSyncDataWhenConnected(boolean v)
    {
        this.syncDataWhenConnected = v;
    }

    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();

        sb.append(String.format("autoConnectOnStart=%b,", autoConnectOnStart));
        sb.append(String.format("serverEnabled=%b,", serverEnabled));
        sb.append(String.format("connectA2dp=%b,", connectA2dp));
        sb.append(String.format("listenA2dp=%b, listenHfp=%b\n", listenA2dp, listenHfp));
        sb.append(String.format("syncDataWhenConnected=%b,", syncDataWhenConnected));
        sb.append(String.format("module: tts=%b,ota=%b,eq=%b, func=%b", tts, ota, eq, func));

        return sb.toString();
    }

    public final void setTts(boolean v)
    {
        this.tts = v;
    }
}
