// Stand-in recorder: keeps what the stand-in server receives instead of sending it on (mails,
// reports), as named lists held in memory and saved to data/<name>.json so tests can read them.
const fs = require('fs');
const path = require('path');

const dataDir = path.join(__dirname, 'data');
const lists = {};

function file(name) {
  return path.join(dataDir, name + '.json');
}

function list(name) {
  if (!lists[name]) {
    lists[name] = fs.existsSync(file(name)) ? JSON.parse(fs.readFileSync(file(name), 'utf8')) : [];
  }
  return lists[name];
}

function record(name, entry) {
  const items = list(name);
  items.push(Object.assign({ receivedAt: new Date().toISOString() }, entry));
  fs.mkdirSync(dataDir, { recursive: true });
  fs.writeFileSync(file(name), JSON.stringify(items, null, 2));
}

module.exports = { dataDir, list, record };
