-- Stand-in for the chat server's delivery receipts (loaded by stubs/xmpp/prosody.cfg.lua).
-- For each chat message a client sends to another user of this host, the sender gets
-- <message type="chat" from="<host>"><body>0</body><nxin><m type="<body style>" id="<m id>"/></nxin>,
-- which the app's ReceiptHandler reads to mark the message sent. It runs on the sender's host
-- before routing, so a receipt also comes for a peer who is offline (the message waits offline).
-- Messages to the host itself and to components (groups, public accounts) are left to them.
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
	if not (m and m.attr.id) then return; end
	origin.send(st.message({ type = "chat", from = module.host, to = origin.full_jid, id = m.attr.id .. "-0" })
		:text_tag("body", "0")
		:tag("nxin", { xmlns = nxin.attr.xmlns }):tag("m", { type = body, id = m.attr.id }));
end

module:hook("pre-message/bare", receipt, 10);
module:hook("pre-message/full", receipt, 10);
