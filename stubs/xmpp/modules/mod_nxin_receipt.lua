-- Stand-in for the chat server's delivery receipts (loaded by stubs/xmpp/prosody.cfg.lua).
-- For each chat message a client sends to another user of this host, the sender gets
-- <message type="chat" from="<host>"><body>0</body><nxin><m type="<body style>" id="<id>"/></nxin>
-- (the m element's id, else the message's own, which the app's one-to-one messages carry),
-- which the app's ReceiptHandler reads to mark the message sent. It runs on the sender's host
-- before routing, so a receipt also comes for a peer who is offline (the message waits offline).
-- Messages to the host itself and to components (groups, public accounts) are left to them.
-- It also delivers the component's server events about a user (friend requests and the like) as
-- from that user: the component names the user in an XEP-0033 "ofrom" address, since a component
-- may only send from its own domain.
local st = require "util.stanza";
local jid = require "util.jid";
local usermanager = require "core.usermanager";

local function receipt(event)
	local origin, stanza = event.origin, event.stanza;
	if origin.type ~= "c2s" or stanza.attr.type ~= "chat" then return; end
	local body = stanza:get_child_text("body");
	if not body or body == "0" then return; end
	local node, host = jid.split(stanza.attr.to);
	if not node or host ~= module.host then return; end
	if jid.bare(stanza.attr.to) == jid.bare(origin.full_jid) then return; end
	if not usermanager.user_exists(node, host) then return; end
	local nxin;
	for _, child in ipairs(stanza.tags) do
		if child.name == "nxin" then nxin = child; end
	end
	local m = nxin and nxin:get_child("m");
	local id = m and (m.attr.id or stanza.attr.id);
	if not id then return; end
	origin.send(st.message({ type = "chat", from = module.host, to = origin.full_jid, id = id .. "-0" })
		:text_tag("body", "0")
		:tag("nxin", { xmlns = nxin.attr.xmlns }):tag("m", { type = body, id = id }));
end

local function as_user(event)
	local origin, stanza = event.origin, event.stanza;
	if origin.type ~= "component" then return; end
	local addresses = stanza:get_child("addresses", "http://jabber.org/protocol/address");
	local address = addresses and addresses:get_child("address");
	if not (address and address.attr.type == "ofrom" and address.attr.jid) then return; end
	local node, host = jid.split(address.attr.jid);
	if not node or host ~= module.host then return; end
	stanza.attr.from = address.attr.jid;
	stanza:remove_children("addresses", "http://jabber.org/protocol/address");
end

module:hook("message/bare", as_user, 100);
module:hook("message/full", as_user, 100);
module:hook("pre-message/bare", receipt, 10);
module:hook("pre-message/full", receipt, 10);
