// Stand-in for the app's own REST server, which can't be had here: the endpoints and fields that
// the app calls, answered from the data in seed.json beside this file. Changes made through the
// API are kept in memory while it runs. It listens on loopback only.
//
//   node stubs/server/server.js [port]
//
// Port 0 (the default) takes a free one; the first line printed gives the address to set as
// CallHTTPPost.Host.
'use strict';
const http = require('http');
const fs = require('fs');
const path = require('path');

const data = JSON.parse(fs.readFileSync(path.join(__dirname, 'seed.json'), 'utf8'));
const images = { warningpoint: new Map(), comment: new Map() };
for (const point of data.warningpoints) takeImage(images.warningpoint, point.warningpoint_no, point);
for (const comment of data.comments) takeImage(images.comment, comment.id, comment);

// An accident counts towards a road line when it lies this close (in degrees) to one of its parts.
const NEAR_ROAD = 0.003;

function takeImage(store, id, record) {
  if (record.image) store.set(id, Buffer.from(record.image, 'base64'));
  delete record.image;
}

function nextId(records, key) {
  return records.reduce((max, record) => Math.max(max, record[key]), 0) + 1;
}

function inBox(lat, lon, box) {
  return lat < Number(box.top_right_lat) && lat > Number(box.bottom_left_lat)
    && lon < Number(box.top_right_lon) && lon > Number(box.bottom_left_lon);
}

function distanceToSegment(lat, lon, a, b) {
  const dLat = b.lat - a.lat, dLon = b.lon - a.lon;
  const length = dLat * dLat + dLon * dLon;
  const t = length === 0 ? 0 : Math.max(0, Math.min(1, ((lat - a.lat) * dLat + (lon - a.lon) * dLon) / length));
  return Math.hypot(lat - (a.lat + t * dLat), lon - (a.lon + t * dLon));
}

function nearRoad(accident, points) {
  const lat = Number(accident.location_latitude), lon = Number(accident.location_longitude);
  for (let i = 0; i < points.length; i++) {
    if (distanceToSegment(lat, lon, points[i], points[Math.min(i + 1, points.length - 1)]) <= NEAR_ROAD) return true;
  }
  return false;
}

// Now, in Bangkok time, as joda's ISODateTimeFormat.dateTime() reads it.
function bangkokNow() {
  return new Date(Date.now() + 7 * 3600 * 1000).toISOString().replace('Z', '+07:00');
}

const routes = {
  'POST accident_on_map': (form) =>
    data.accidents.filter((a) => inBox(Number(a.location_latitude), Number(a.location_longitude), form)),

  'GET direction_on_map': (query) =>
    data.roads.filter((road) => road.points.some((p) => inBox(p.lat, p.lon, query))).map((road) => {
      const near = data.accidents.filter((a) => nearRoad(a, road.points));
      return {
        type: road.type,
        polygons: JSON.stringify(road.points),
        color_all: near.length,
        color_wound: near.reduce((sum, a) => sum + Number(a.people_wound), 0),
        color_dead: near.reduce((sum, a) => sum + Number(a.people_dead), 0),
      };
    }),

  'POST petition_type': () => data.petition_types,

  'POST cause_type_warning': () => data.cause_types,

  'POST warningpoint_on_map': (form) =>
    data.warningpoints.filter((p) => inBox(p.location_latitude, p.location_longitude, form)),

  'POST add_warningpoint2': (form) => {
    const point = {
      warningpoint_no: nextId(data.warningpoints, 'warningpoint_no'),
      petition_type_id: Number(form.petition_type_id),
      petition_desc: form.petition_desc,
      cause_array_id: JSON.parse(form.cause_array_id || 'null'),
      cause_desc: form.cause_desc,
      comment: form.comment,
      contact_name: form.contact_name,
      contact_tel: form.contact_tel,
      location_latitude: Number(form.location_latitude),
      location_longitude: Number(form.location_longitude),
      state: 'open',
      confirm: 'no',
      update_by: form.update_by,
      desc_detail_update: form.desc_detail_update,
      image: form.image,
    };
    takeImage(images.warningpoint, point.warningpoint_no, point);
    data.warningpoints.push(point);
    return { affectedRows: 1, insertId: point.warningpoint_no };
  },

  'GET getwarningpoint_image': (query, id) => images.warningpoint.get(Number(id)),

  'GET comment': (query, id) => data.comments.filter((c) => c.id_warningpoint === Number(id)),

  'POST add_comment': (form) => {
    const point = data.warningpoints.find((p) => p.warningpoint_no === Number(form.id_warningpoint));
    if (!point) return { affectedRows: 0 };
    const comment = {
      id: nextId(data.comments, 'id'),
      id_warningpoint: point.warningpoint_no,
      datetime: bangkokNow(),
      status: form.status,
      comment: form.comment,
      name: form.name,
      confirm: form.confirm,
      image: form.image,
    };
    takeImage(images.comment, comment.id, comment);
    data.comments.push(comment);
    if (comment.confirm === 'yes') point.confirm = 'yes';
    return { affectedRows: 1, insertId: comment.id };
  },

  'GET getcomment_image': (query, id) => images.comment.get(Number(id)),

  'GET codecomment': (query, code) =>
    data.agencies.filter((a) => a.code === code).map(({ agency_id, agency_name }) => ({ agency_id, agency_name })),

  'POST delete_warningpoint': (form) => {
    const index = data.warningpoints.findIndex((p) => p.warningpoint_no === Number(form.warningpoint_no));
    if (index >= 0) data.warningpoints.splice(index, 1);
    return { affectedRows: index >= 0 ? 1 : 0 };
  },
};

const server = http.createServer((req, res) => {
  const body = [];
  req.on('data', (chunk) => body.push(chunk));
  req.on('end', () => {
    const url = new URL(req.url, 'http://localhost');
    const [name, id] = url.pathname.split('/').slice(1).map(decodeURIComponent);
    const route = routes[req.method + ' ' + name];
    const params = req.method === 'POST'
      ? new URLSearchParams(Buffer.concat(body).toString('utf8'))
      : url.searchParams;
    let result;
    try {
      result = route && route(Object.fromEntries(params), id);
    } catch (e) {
      res.writeHead(400, { 'Content-Type': 'text/plain' });
      res.end(String(e));
      return;
    }
    if (result === undefined) {
      res.writeHead(404, { 'Content-Type': 'text/plain' });
      res.end('not found');
    } else if (Buffer.isBuffer(result)) {
      res.writeHead(200, { 'Content-Type': 'image/jpeg' });
      res.end(result);
    } else {
      res.writeHead(200, { 'Content-Type': 'application/json; charset=utf-8' });
      res.end(JSON.stringify(result));
    }
  });
});

server.listen(Number(process.argv[2] || 0), '127.0.0.1', () => {
  console.log('http://127.0.0.1:' + server.address().port + '/');
});
