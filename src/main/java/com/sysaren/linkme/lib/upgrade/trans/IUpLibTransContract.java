package com.sysaren.linkme.lib.upgrade.trans;

import android.content.Context;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 升级节点的登记与查找（以 id 在广播中传递节点）
 */
public interface IUpLibTransContract {

    ITransMrg getITransMrg(Context context);

    interface ITransMrg {
        /** 登记节点，返回其 id */
        String putTransNode(UpTransNode node);

        /** 按 id 取节点，没有时返回 null */
        UpTransNode getTransNode(String id);
    }

    class Factory {
        private static final ITransMrg MRG = new ITransMrg() {
            private final Map<String, UpTransNode> nodes = new ConcurrentHashMap<>();
            private final AtomicInteger nextId = new AtomicInteger();

            @Override
            public String putTransNode(UpTransNode node) {
                String id = "trans_" + nextId.incrementAndGet();
                nodes.put(id, node);
                return id;
            }

            @Override
            public UpTransNode getTransNode(String id) {
                return null == id ? null : nodes.get(id);
            }
        };

        private static final IUpLibTransContract INSTANCE = new IUpLibTransContract() {
            @Override
            public ITransMrg getITransMrg(Context context) {
                return MRG;
            }
        };

        public static IUpLibTransContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
