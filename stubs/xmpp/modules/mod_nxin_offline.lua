-- Stand-in for the chat server's offline messages (loaded by stubs/xmpp/prosody.cfg.lua in place of
-- Prosody's mod_offline). A message to a user who is offline is kept and sent at the user's next
-- login with <delay xmlns="urn:xmpp:delay" stamp="yyyy-MM-ddTHH:mm:ss.SSSZ"/>, the time it reached
-- the server to the millisecond: the form the app's DelayXmlUtil reads (Prosody's own stamps have
-- whole seconds). Messages that come within one millisecond are stamped a millisecond apart, so
-- the stamps keep the order they came in.
local st = require "util.stanza";
local jid_split = require "util.jid".split;
local now = require "util.time".now;

local offline_messages = module:open_store("offline", "archive");
local last = 0;

module:add_feature("msgoffline");

module:hook("message/offline/handle", function(event)
	local origin, stanza = event.origin, event.stanza;
	local node = stanza.attr.to and jid_split(stanza.attr.to) or origin.username;
	last = math.max(math.floor(now() * 1000), last + 1);
	local stamp = os.date("!%Y-%m-%dT%H:%M:%S", last // 1000) .. string.format(".%03dZ", last % 1000);
	return offline_messages:append(node, nil, st.clone(stanza)
		:tag("delay", { xmlns = "urn:xmpp:delay", from = module.host, stamp = stamp }):up(), last // 1000, "");
end, -1);

module:hook("message/offline/broadcast", function(event)
	local origin = event.origin;
	local data = offline_messages:find(origin.username);
	if data then
		for _, stanza in data do
			origin.send(stanza);
		end
		offline_messages:delete(origin.username);
	end
	return true;
end, -1);
