package com.evnotro.jimi;

import com.evnotro.jimia.xmpp.XmppConnectionAdapter;
import com.evnotro.jimia.xmpp.XmppFacade;

/**
 * 用户绑定的XMPP Binder，继承自{@link XmppFacade} Facade类
 * 
 */
public class JimiImService$JimiImBinder extends XmppFacade {
	
    private JimiImService service;

    public JimiImService$JimiImBinder(JimiImService service, XmppConnectionAdapter adapter) {
      super(adapter);
            this.service = service;
    }
    
    /**
     * Lets in-process clients reach the service itself, beyond what the XmppFacade binder exposes.
     */
    public JimiImService getService() {
            return this.service;
    }
}
